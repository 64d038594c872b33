/*
 * Static helpers for describing Java types. typeName splits an array class into its innermost
 * element type, found by componentType, and its nesting depth, counted by arrayDepth, then names
 * the element and appends one bracket pair per level. The static initializer records once, at
 * class load, whether an Android runtime class can be found.
 */
package com.galtanor.obfuscated;

public class ReflectionUtils {
  /**
   * Stays false when the class lookup fails, because the empty catch swallows the exception.
   */
  public static boolean androidAvailable;
  static {
    try {
      Class.forName("android.os.Process");
      androidAvailable = true;
    }
    catch( Exception e) {}
  }
  /**
   * Any non-primitive class, and void, maps to Void.class rather than being returned unchanged;
   * e.g. String.class yields Void.class.
   */
  public static Class boxedType( final Class clazz) {
    Class rType;
    if( clazz == int.class) { rType = Integer.class;}
    else if( clazz == float.class) { rType = Float.class;}
    else if( clazz == boolean.class) { rType = Boolean.class;}
    else if( clazz == long.class) { rType = Long.class;}
    else if( clazz == byte.class) { rType = Byte.class;}
    else if( clazz == char.class) { rType = Character.class;}
    else if( clazz == short.class) { rType = Short.class;}
    else if( clazz == double.class) { rType = Double.class;}
    else { rType = Void.class;}
    return rType;
  }
/**
   * Builds a string representation of the element's type name, including the array depth.
   * Examples:<ul>
   *           <li>{@code typeName( int.class) == "int"}
   *           <li>{@code typeName( double[].class) == "double[]"}
   *           <li>{@code typeName( java.lang.String[][].class) == "String[][]"}
   *         </ul>
   *
   * @param clazz A non-void class.
   * @return A string representing the class's type implementing class incl. array depth
   */
  public static String typeName( final Class clazz) {
    String name;
    if( clazz.isArray()) {
      final Class component = componentType( clazz);
      final StringBuilder arrayName = new StringBuilder(16);
      int depth = arrayDepth( clazz);
      for( int d = 0; d < depth; d++) {
        arrayName.append("[]");
      }
      // The recursion ends after one step because component is never an array; e.g. int[][][]
      // gives depth 3 and "int[][][]".
      name = typeName( component)+arrayName;
    }
    else if( (!clazz.isPrimitive())
         &&   (clazz != Object.class)
         &&   (clazz != Boolean.class)
         &&   (clazz != Byte.class)
         &&   (clazz != Character.class)
         &&   (clazz != Short.class)
         &&   (clazz != Integer.class)
         &&   (clazz != Long.class)
         &&   (clazz != Float.class)
         &&   (clazz != Double.class)
         &&   (clazz != String.class)
            )
    {
      // Other reference types keep their fully qualified name, while primitives, wrappers, Object
      // and String use the simple name.
      name = clazz.getName();
    }
    else {
      name = clazz.getSimpleName();
    }
    return name;
  }
  public static int arrayDepth( Class clazz) {
    int depth = 0;
    Class component;
    while( null != (component = clazz.getComponentType())) {
      depth++;
      clazz = component;
    }
    return depth;
  }
  public static Class componentType( Class clazz) {
    Class base = clazz;
    while( null != (base = base.getComponentType())){
      clazz = base;
    }
    return clazz;
  }
}
