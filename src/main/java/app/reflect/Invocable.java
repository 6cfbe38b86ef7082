package app.reflect;

import java.util.List;
import java.util.Map;

public interface Invocable extends Assignment {

    Object call(Object... objArr);

    Object callBy(Map map);

    String getName();

    List getParameters();

    ReflectedType getReturnType();

    List getTypeParameters();

    ReflectedVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
