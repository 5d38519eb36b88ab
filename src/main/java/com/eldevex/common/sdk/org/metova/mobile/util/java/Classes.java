package com.eldevex.common.sdk.org.metova.mobile.util.java;

public class Classes {

	/**
	 * Builds "package.Impl(InstanceClass)"; for example, implementation a.b.Impl with a String
	 * instance gives "a.b.Impl(String)".
	 */
	public static String getImplementationInstanceName(Class implementationClass, Object instance) {
		String implementationClassName = implementationClass.getName(); 
		StringBuffer nameBuffer = new StringBuffer();

		// A class with no package gives null here, which is appended as "null".
		nameBuffer.append(Classes.getPackageName(implementationClassName));
		nameBuffer.append('.');

		nameBuffer.append(Classes.getUnqualifiedClassName(implementationClassName));
		nameBuffer.append('(');

		// A null instance is shown as "(null)".
		nameBuffer.append(Classes.getUnqualifiedClassName(
				   Classes.getClassName(instance)
		));
		nameBuffer.append(')');

		return nameBuffer.toString();
	}
	
    /**
     * Takes either a Class or an instance; for nested classes, returns the part after the last
     * '$'.
     */
    public static String getSimpleName(Object object) {
        Class clazz;

        if (object instanceof Class) {
            clazz = (Class) object;
        } else {
            clazz = object.getClass();
        }

        String name = clazz.getName();
        int index = name.lastIndexOf('$');

        if (index != -1) {
            index++;
        } else {
            index = name.lastIndexOf('.') + 1;
        }

        return name.substring(index);
    }

    /**
     * Gets the fully-qualified name of the argument's class. Any argument is
     * allowed, even nulls (so the method can be used simply to get the className
     * printed or for general logging of any object). If no instance is supplied,
     * pass in the supplied class instead.
     *
     * @param obj the instance from which to get the class
     * @return the fully-qualified name of the argument's class, or "(null)"
     */
    public static String getClassName(Object obj) {
        String name = null;
        if (obj != null) {
            if (obj instanceof Class) {
                Class objClass = (Class) obj;
                name = objClass.getName();
            } else {
                name = obj.getClass().getName();
            }
        } else {
            name = "(null)";
        }

        return name;
    }

    public static String getUnqualifiedClassName(Class c) {
        return Classes.getUnqualifiedClassName(c.getName());
    }

    /**
     * With no '.' in the name, lastIndexOf gives -1 and the whole name is returned.
     */
    public static String getUnqualifiedClassName(String qualifiedClassName) {
        int lastNSIndex = qualifiedClassName.lastIndexOf('.') + 1;
        return qualifiedClassName.substring(lastNSIndex);

    }

    /**
     * Returns null for a class in the default package.
     */
    public static String getPackageName(String qualifiedClassName) {
    	int packageSepIndex = qualifiedClassName.lastIndexOf('.');
    	return (packageSepIndex < 0) ? null : qualifiedClassName.substring(0, packageSepIndex);
    }
}
