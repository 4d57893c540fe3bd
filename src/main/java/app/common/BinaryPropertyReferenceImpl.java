package app.common;

/**
 * The concrete kind of BinaryPropertyReference whose getter is called directly.
 */
abstract class BinaryPropertyReferenceImpl extends BinaryPropertyReference {
}
