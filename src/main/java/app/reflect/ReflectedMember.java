/*
 * Marker subtype of FunctionLike that adds no members of its own.
 */
package app.reflect;

public interface ReflectedMember extends FunctionLike {
}
