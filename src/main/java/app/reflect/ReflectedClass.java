package app.reflect;

public interface ReflectedClass extends ReflectedContainer, Assignment {
}
