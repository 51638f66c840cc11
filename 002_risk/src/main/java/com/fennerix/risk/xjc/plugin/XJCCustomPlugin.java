package com.fennerix.risk.xjc.plugin;

import com.sun.codemodel.JClass;
import com.sun.codemodel.JFieldVar;
import com.sun.codemodel.JMethod;
import com.sun.codemodel.JType;
import com.sun.tools.xjc.Options;
import com.sun.tools.xjc.Plugin;
import com.sun.tools.xjc.outline.ClassOutline;
import com.sun.tools.xjc.outline.Outline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ErrorHandler;

/**
 * XJC plug-in that generates toString(), equals(), hashCode() and compareTo() methods
 * in the generated JAXB classes.
 *
 */
public class XJCCustomPlugin extends Plugin {

    private List<String> methodSignaturesToRemove = new ArrayList<String>();

    /**
     * Default Constructor
     *
     */
    public XJCCustomPlugin()
    {
        super();

        // Each marker field kind has three accessor prefixes. No entries are listed for compareTo
        // because it comes from the equals marker.
        methodSignaturesToRemove.add("setToString");
        methodSignaturesToRemove.add("getToString");
        methodSignaturesToRemove.add("isSetToString");

        methodSignaturesToRemove.add("setEquals");
        methodSignaturesToRemove.add("getEquals");
        methodSignaturesToRemove.add("isSetEquals");

        methodSignaturesToRemove.add("setHashCode");
        methodSignaturesToRemove.add("getHashCode");
        methodSignaturesToRemove.add("isSetHashCode");
    }

    /**
     * Check the list of method signatures.
     *
     * If the methodName starts with any of the signatures in methodSignaturesToRemove return true
     * otherwise return false.
     */
    private boolean containsMethod(String methodName)
    {
        // This is a prefix match, so any method whose name begins with a listed entry, for example
        // getToStringValue, is also removed.
        for(String prefix : this.methodSignaturesToRemove)
        {
            if( methodName.startsWith(prefix) == true )
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getOptionName() {
        return "Xgen-custom";
    }

    @Override
    public String getUsage() {
        return "  -Xgen-custom      :  add toString and/or equals methods to generated java code.";
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean run(Outline outline, Options options, ErrorHandler errorHandler) {

        // Add java.lang.SuppressWarnings annotation to suppress 'cast' warnings
        JClass suppressWarningsModel = outline.getCodeModel().ref(SuppressWarnings.class );

        for (ClassOutline classOutline : outline.getClasses()) {

            // Get the methods
            Collection<JMethod> methods = classOutline.implClass.methods();

            // Annotate methods whose single parameter is byte[] with @SuppressWarnings("cast")
            // then collect methods to remove
            List<JMethod> methodsToRemove = new ArrayList<JMethod>();

            Iterator<JMethod> methodItr = methods.iterator();
            while (methodItr.hasNext()) {

                JMethod method = methodItr.next();

                JType[] paramTypes = method.listParamTypes();
                // Only methods with exactly one byte[] parameter get @SuppressWarnings("cast");
                // the type is matched by its full name text.
                if (paramTypes != null && paramTypes.length == 1 && paramTypes[0].fullName().equals("byte[]")) {
                    method.annotate( suppressWarningsModel).param("value", "cast");
                }

                // The accessors generated for the marker fields (set/get/isSet of toString,
                // equals, hashCode) are dropped, since those fields are removed below.
                if( containsMethod(method.name())  ) {
                    methodsToRemove.add(method);
                }

            }


            // Get the fields
            Map<String,JFieldVar> fields = classOutline.implClass.fields();


            // Add the toString, equals, hashCode and compareTo methods
            List<JFieldVar> fieldsToRemove = new ArrayList<JFieldVar>();

            for( Map.Entry<String,JFieldVar> fieldEntry : fields.entrySet()) {

                // Add methods and remove corresponding field
                if(fieldEntry.getKey().startsWith("toString")) {
                    // The field name encodes the target field after an 8-character "toString"
                    // prefix: a marker field "toStringcode" yields a toString() returning
                    // code.toString(). An empty remainder produces uncompilable source.
                    classOutline.implClass.direct(getToString(fieldEntry.getKey().substring(8)));
                    fieldsToRemove.add(fieldEntry.getValue());

                } else if(fieldEntry.getKey().startsWith("hashCode")) {
                    classOutline.implClass.direct(getHashCodeMethod(fieldEntry.getKey().substring(8)));
                    fieldsToRemove.add(fieldEntry.getValue());

                } else if(fieldEntry.getKey().startsWith("equals")) {

                    // "equals" is 6 characters, so "equalsid" names field id. The generated equals
                    // returns false when its argument is null or of another type.
                    classOutline.implClass.direct(getEqualsMethod(fieldEntry.getKey().substring(6), classOutline.implClass.name()));

                    // Add the compareTo method and implement Comparable
                    classOutline.implClass.direct(getCompareToMethod(fieldEntry.getKey().substring(6),
                            classOutline.implClass.name()));

                    // Comparable is narrowed to the class itself so the generated
                    // compareTo(ClassName) matches the interface's type parameter.
                    JClass clazz = outline.getCodeModel().ref(Comparable.class).narrow(classOutline.implClass);
                    classOutline.implClass._implements(clazz);

                    fieldsToRemove.add(fieldEntry.getValue());
                }
            }


            // Now remove fields
            for( JFieldVar field : fieldsToRemove) {
                classOutline.implClass.removeField(field);
            }


            // Methods are removed through the live collection returned by methods(); removing
            // inside the iterator loop is avoided for the same reason as with fields.
            methods.removeAll(methodsToRemove);
        }


        // Returning true reports success to XJC; this plugin never reports errors through
        // errorHandler.
        return true;
    }


    /**
     * Get 'toString' method associated with the field fieldName.
     */
    private String getToString(String fieldName) {

        StringBuffer toStringMethod = new StringBuffer();

        toStringMethod.append("\n\t@Override");
        // The source text is inserted verbatim through direct(), so the field name must be a valid
        // Java identifier for the output to compile.
        toStringMethod.append("\n\tpublic String toString(){\n");
        toStringMethod.append("\t\treturn ");
        toStringMethod.append(fieldName);
        toStringMethod.append(".toString();\n");
        toStringMethod.append("\t}\n\n");

        return toStringMethod.toString();
    }

    /**
     * Get 'equals' method associated with the field 'fieldName' for the class 'className'.
     */
    private String getEqualsMethod(String fieldName, String className) {

        String eqMethod = "\n\t@Override\n\tpublic boolean equals(Object o){\n";

        eqMethod += "\t\tif (!(o instanceof " + className + ")) return false;\n";
        eqMethod += "\t\treturn ((" + className + ")o)." + fieldName + ".equals(" + fieldName + ");\n";

        eqMethod += "\t}\n";

        return eqMethod;
    }

    /**
     * Get 'hashCode' method associated with the field 'fieldName'.
     */
    private String getHashCodeMethod(String fieldName) {
        String hashCodeMethod = "\n\t@Override\n\tpublic int hashCode(){\n";

        hashCodeMethod += "\t\treturn " + fieldName + ".hashCode();\n";

        hashCodeMethod += "\t}\n";

        return hashCodeMethod;
    }

    private String getCompareToMethod(String fieldName, String className) {
        String compareToMethod = "\n\t@Override\n\tpublic int compareTo(" + className + " o){\n";

        // The generated compareTo delegates to the field, which must itself implement Comparable.
        compareToMethod += "\t\treturn " + fieldName + ".compareTo(o." + fieldName + ");\n";
        compareToMethod += "\t}\n";
        return compareToMethod;
    }
}
