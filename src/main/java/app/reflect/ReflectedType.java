package app.reflect;

public interface ReflectedType extends Assignment {
}
