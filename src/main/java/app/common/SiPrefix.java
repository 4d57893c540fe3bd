package app.common;

/**
 * The SI prefixes, from the largest to the smallest.
 */
public enum SiPrefix {

    yotta,

    zetta,

    exa,

    peta,

    tera,

    giga,

    mega,

    kilo,

    hecto,

    deca,

    /**
     * No prefix, factor one. Ordinals rise as the factor falls.
     */
    one,

    deci,

    centi,

    milli,

    micro,

    nano,

    pico,

    femto,

    atto,

    zepto,

    yocto;
}
