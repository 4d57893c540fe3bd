package app.common;

/**
 * What a ReflectiveBase reference stands for; it adds no members.
 */
interface ReflectedMember {
}
