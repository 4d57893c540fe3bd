/*
 * Abstract base that only forwards its constructors to MemberReference and adds ReflectedMember to
 * its supertypes.
 */
package app.common;

public abstract class ReflectiveBase extends MemberReference implements ReflectedMember {
    public ReflectiveBase() {
    }

    @ApiMarker
    public ReflectiveBase(Object obj) {
        super(obj);
    }

    @ApiMarker
    public ReflectiveBase(Object obj, Class cls, String str, String str2, int i) {
        super(obj, cls, str, str2, i);
    }
}
