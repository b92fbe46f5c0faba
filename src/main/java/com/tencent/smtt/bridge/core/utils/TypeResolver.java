/*
 * Resolves the actual type arguments that a concrete object supplies to a generic superclass or
 * interface. The constructor walks the object's superclass and interface graph once, recording for
 * each parameterized ancestor its actual arguments alongside its declared type variables.
 * getInterfaceTypeArgs and getSuperTypeArgs then search up the class chain for the requested
 * ancestor and replace any type variable with its recorded binding, following chains of variables.
 * Results come in the ancestor's declaration order, or null when the ancestor is not found.
 */
package com.tencent.smtt.bridge.core.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.HashMap;

public final class TypeResolver {

    /**
     * Pairs the actual arguments of one parameterized ancestor with that ancestor's declared type
     * variables, index for index. For a supertype Foo<String> declared as Foo<T>, actualTypes is
     * [String] and typeVariables is [T].
     */
    public static class TypeArguments {

        public Type[] actualTypes;

        public TypeVariable<?>[] typeVariables;

        public TypeArguments(Type[] actualTypes, TypeVariable<?>[] typeVariables) {
            this.actualTypes = actualTypes;
            this.typeVariables = typeVariables;
        }

        @Override
        public String toString() {
            return "ActualType{" +
                    "actualTypes=" + Arrays.toString(actualTypes) +
                    ", typeVariables=" + Arrays.toString(typeVariables) +
                    '}';
        }
    }

    /**
     * Keyed by raw ancestor class. An ancestor reached by several paths is overwritten by the last
     * path visited.
     */
    private final HashMap<Class<?>, TypeArguments> typeArgsByClass = new HashMap<>();
    private final Object target;
    private final Class<?> targetClass;

    public TypeResolver(Object target) {
        this.target = target;
        this.targetClass = target.getClass();
        //获取OBJ中所有父类与实现接口的泛型类型
        collectTypes(targetClass);
    }

    /**
     * Visits the generic superclass, skipping Object and the null returned for interfaces, then
     * every generic interface, recursing through collectType.
     */
    private void collectTypes(final Class<?> cls) {

        Type genericSuperclass = cls.getGenericSuperclass();
        if (genericSuperclass != null && genericSuperclass != Object.class) {
            collectType(genericSuperclass);
        }
        final Type[] genericInterfaces = cls.getGenericInterfaces();

        for (Type genericInterface : genericInterfaces) {
            collectType(genericInterface);
        }
    }

    private void collectType(Type genericType) {
        Class<?> cls;
        // Only parameterized types are recorded, but a plain class or interface is still descended
        // into so that its own generic ancestors are found.
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            //泛型实参
            Type[] actualTypes = parameterizedType.getActualTypeArguments();
            //被泛化类Class
            cls = (Class<?>) parameterizedType.getRawType();
            //泛型形参
            TypeVariable<?>[] typeVariables = cls.getTypeParameters();
            typeArgsByClass.put(cls, new TypeArguments(actualTypes, typeVariables));
        } else {
            cls = (Class<?>) genericType;
        }
        collectTypes(cls);
    }

    /**
     * Finds the record for the class that declared the variable and returns the actual argument at
     * the position of the variable with a matching name. Example: with B extends A<String> and
     * A<T> implements IJSFunction<T>, the T in IJSFunction<T> is declared by A. A's record is
     * ([String], [T]), so T resolves to String. Returns null when no record or name matches.
     */
    private Type resolveTypeVariable(TypeVariable<?> typeVariable) {
        Type resolvedType = null;
        if (typeVariable.getGenericDeclaration() instanceof Class<?>) {
            Class<?> clsDe = (Class<?>) typeVariable.getGenericDeclaration();
            TypeArguments typeArguments = typeArgsByClass.get(clsDe);
            if (typeArguments != null) {
                //某个接口泛化
                for (int index = BridgeUtils.DEFAULT_INDEX; index < typeArguments.typeVariables.length; index++) {
                    String simpleName = typeArguments.typeVariables[index].getName();
                    String typeVarName;
                    if ((Object) typeVariable instanceof Class<?>) {
                        typeVarName = ((Class<?>) (Object) typeVariable).getName();
                        if (TextUtils.equals(typeVarName, simpleName)) {
                            resolvedType = typeArguments.actualTypes[index];
                            break;
                        }
                    } else {
                        // Variables that are not a Class are matched by suffix: the variable's
                        // type name must end with the declared variable's name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            typeVarName = typeVariable.getTypeName();
                        } else {
                            typeVarName = typeVariable.toString();
                        }
                        if (typeVarName.endsWith(simpleName)) {
                            resolvedType = typeArguments.actualTypes[index];
                            break;
                        }
                    }
                }
                // Follows variables bound to other variables up the hierarchy until a concrete
                // type or null is found.
                if (resolvedType instanceof TypeVariable<?>) {
                    resolvedType = resolveTypeVariable((TypeVariable<?>) resolvedType);
                }
            }
        }
        return resolvedType;
    }

    /**
     * Scans only the generic interfaces the class itself declares and takes the first
     * parameterized one whose raw type matches. If none matches, it retries on the superclass,
     * returning null after passing Object.
     */
    private Type[] findInterfaceTypeArgs(Object target, final Class<?> modifyInterface) {
        if (target == null) {
            return null;
        }
        // Callers here pass a Class; an ordinary object would be replaced by its runtime class.
        Class targetClass = target instanceof Class ? (Class<?>) target : target.getClass();
        Type[] paramsTypes = null;
        Type[] actualTypes;
        Type[] genericInterfaces = targetClass.getGenericInterfaces();
        //遍历OBJ中的泛型
        for (Type genericInterface : genericInterfaces) {
            if (genericInterface instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) genericInterface;
                if (BridgeUtils.matchesType(modifyInterface, parameterizedType.getRawType())) {
                    actualTypes = parameterizedType.getActualTypeArguments();
                    paramsTypes = new Type[actualTypes.length];
                    for (int i = 0, count = actualTypes.length; i < count; ++i) {
                        Type actualType = actualTypes[i];
                        if (!(actualType instanceof TypeVariable<?>)) {
                            paramsTypes[i] = actualType;
                        } else {
                            //var 类型在map中被解析过
                            TypeVariable<?> typeVariable = (TypeVariable<?>) actualType;
                            Type varResolved = resolveTypeVariable(typeVariable);
                            // An unbound variable is returned as is, so callers can receive a
                            // TypeVariable in the result.
                            if (varResolved == null) {
                                varResolved = actualTypes[i];
                            }
                            paramsTypes[i] = varResolved;
                        }
                    }
                    break;
                }
            }
        }
        if (paramsTypes == null) {
            return findInterfaceTypeArgs(targetClass.getSuperclass(), modifyInterface);
        }
        return paramsTypes;
    }

    /**
     * 获取接口的泛型类型
     */
    public Type[] getInterfaceTypeArgs(final Class<?> modifyInterface) {
        // Returns null without searching when the target does not implement the interface.
        if (modifyInterface.isInstance(target)) {
            return findInterfaceTypeArgs(targetClass, modifyInterface);
        } else {
            String erroMsg = target.getClass().getSimpleName() + " is no implements class:" + modifyInterface;
            return null;
        }
    }


    /**
     * Checks only the direct generic superclass at each level and moves up through getSuperclass
     * until the raw type matches. For MyEvent extends JSEventFunction<User>, the first level
     * yields [User]. Returns null once the chain passes Object.
     */
    private Type[] findSuperTypeArgs(Object target, final Class<?> modifyInterface) {
        if (target == null) {
            return null;
        }
        // getSuperTypeArgs passes the target object itself, so the first level uses its runtime
        // class; deeper levels receive Class values.
        Class targetClass = target instanceof Class ? (Class<?>) target : target.getClass();
        Type[] paramsTypes = null;

        Type genericSuperclass = targetClass.getGenericSuperclass();

        if (genericSuperclass instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;

            if (BridgeUtils.matchesType(modifyInterface, parameterizedType.getRawType())) {
                Type[] actualTypes = parameterizedType.getActualTypeArguments();
                paramsTypes = new Type[actualTypes.length];
                for (int i = 0, count = actualTypes.length; i < count; ++i) {
                    Type actualType = actualTypes[i];
                    if (!(actualType instanceof TypeVariable)) {
                        paramsTypes[i] = actualType;
                    } else {
                        TypeVariable<?> typeVariable = (TypeVariable<?>) actualType;
                        // Type variables are bound from the records gathered in the constructor,
                        // falling back to the variable itself when no binding is found.
                        Type varResolved = resolveTypeVariable(typeVariable);
                        if (varResolved == null) {
                            varResolved = actualTypes[i];
                        }
                        paramsTypes[i] = varResolved;
                    }
                }
            }

        }

        if (paramsTypes == null) {
            return findSuperTypeArgs(targetClass.getSuperclass(), modifyInterface);
        } else {
            return paramsTypes;
        }
    }

    /**
     * 获取父类的泛型类型
     *
     * @param modifyInterface 指定父类
     * @return Types的数组
     */
    public Type[] getSuperTypeArgs(Class<?> modifyInterface) {
        // Unlike getInterfaceTypeArgs there is no instance check, so an unrelated class walks to
        // the top of its chain and yields null.
        return findSuperTypeArgs(target, modifyInterface);

    }

}
