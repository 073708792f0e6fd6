/*
 * Generates Java source files for wrapper classes around a fixed set of Android types, using
 * reflection and JavaWriter. The static block fills classEntities with one ClassEntity per target
 * type, each optionally listing MethodEntity signatures to wrap. main walks that list and sends
 * each entry to interfaceClass, abstractClass or normalClass according to the type's modifiers.
 * Each generator writes a public abstract class named after the type with an _F suffix, in a
 * package prefixed with foo., holding a FooMethodRunner field built in its constructor from a
 * lambda that finishes an Activity. For each selected method it emits a name_F method, either
 * delegating to super or left abstract, plus an override that passes a lambda calling name_F to
 * foo.run.
 */
package com.ralviro.sdk.foocrash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.javawriter.JavaWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.lang.model.element.Modifier;

public class Main {

    /**
     * Drives main, which produces one generated file per entry, in list order. Entries built
     * without MethodEntity arguments have an empty method list; for abstract and concrete types
     * that list decides which methods get a super-delegating _F method.
     */
    @SuppressWarnings("unchecked")
    private static List<ClassEntity> classEntities = new ArrayList<>();

    static {
        // Activity is concrete, so it goes through normalClass, which wraps only these signatures.
        // The first flag is set for the six lifecycle methods so that their override calls super
        // before foo.run; onActivityResult and onKeyDown skip that call.
        classEntities.add(ClassEntity.newInstance(Activity.class
                , MethodEntity.newInstance(true, false, "onCreate", void.class, Bundle.class)
                , MethodEntity.newInstance(true, false, "onResume", void.class)
                , MethodEntity.newInstance(true, false, "onStart", void.class)
                , MethodEntity.newInstance(true, false, "onPause", void.class)
                , MethodEntity.newInstance(true, false, "onStop", void.class)
                , MethodEntity.newInstance(true, false, "onDestroy", void.class)
                , MethodEntity.newInstance(false, false, "onActivityResult", void.class, int.class, int.class, Intent.class)
                , MethodEntity.newInstance(false, false, "onKeyDown", boolean.class, int.class, KeyEvent.class)
                ));
        // Interfaces go through interfaceClass, which ignores the method list and wraps every
        // non-static declared method, so no MethodEntity is needed here.
        classEntities.add(ClassEntity.newInstance(View.OnClickListener.class));
        // An abstract class: its abstract methods get abstract _F hooks, and getItemViewType,
        // listed here, also gets a getItemViewType_F that returns super.getItemViewType(var0).
        classEntities.add(ClassEntity.newInstance(RecyclerView.Adapter.class
                , MethodEntity.newInstance(false, true, "getItemViewType", int.class, int.class)));
        add(Runnable.class);
        add(View.OnLongClickListener.class);
        // instantiateItem returns Object, which abstractClass maps to a null fallback value in
        // foo.run.
        classEntities.add(ClassEntity.newInstance(PagerAdapter.class
                , MethodEntity.newInstance(false, false, "instantiateItem", Object.class, ViewGroup.class, int.class)
                , MethodEntity.newInstance(false, false, "destroyItem", void.class, ViewGroup.class, int.class, Object.class)));
    }

    /**
     * Shorthand for entries that need no method list.
     */
    private static void add(Class<?> clazz) {
        classEntities.add(ClassEntity.newInstance(clazz));
    }

    /**
     * Returns the configured entity whose name, parameter types in order and return type all equal
     * those of method, or null. Only the first entity with a matching name is examined, so a
     * second overload listed under the same name can never match. Example: Activity.onKeyDown(int,
     * KeyEvent) returning boolean matches the onKeyDown entry; a method of that name with other
     * parameters returns null.
     */
    private static MethodEntity getMethodEntity(ClassEntity classEntity, Method method) {

        MethodEntity methodEntity = null;

        for (MethodEntity methodEntity1 : classEntity.methodEntities) {
            if (methodEntity1.getMethodName().equals(method.getName())) {
                methodEntity = methodEntity1;
                break;
            }
        }
        if (methodEntity == null) {
            return null;
        }
        Class[] params = method.getParameterTypes();

        if (methodEntity.getParams().size() != params.length) {
            return null;
        }

        for (int i = 0; i < params.length; i++) {
            // Class equality is exact: int.class does not equal Integer.class, and a subclass
            // parameter does not match its superclass.
            if (!params[i].equals(methodEntity.getParams().get(i))) {
                return null;
            }
        }

        if (!method.getReturnType().equals(methodEntity.getReturnClass())) {
            return null;
        }

        return methodEntity;
    }

    /**
     * Prefixes the runtime package, so android.app becomes foo.android.app and the generated class
     * never shares a package with the type it extends.
     */
    private static String getPackageName(Class<?> clazz) {
        return "foo." + clazz.getPackage().getName();
    }


    /**
     * getSimpleName of a nested class holds no outer name, so View.OnClickListener yields
     * OnClickListener_F.
     */
    private static String getClassName(Class<?> clazz) {
        return clazz.getSimpleName().replace("$", ".") + "_F";
    }

    /**
     * Builds a path relative to the working directory from the package and class name; for
     * Activity it yields ytw_sdk_crash/src/main/foo/foo/android/app/Activity_F.java.
     */
    private static String getJavaFilePath(String rootPath, Class<?> clazz) {
        String packageName = getPackageName(clazz);
        String className = getClassName(clazz);
        return "ytw_sdk_crash/src/main/foo/" + packageName.replaceAll("\\.", "/") + "/" + className + ".java";
    }

    /**
     * Produces the flat list JavaWriter expects for parameters, alternating type and name: (int,
     * Intent) gives [int, var0, android.content.Intent, var1]. Class.getName writes nested types
     * with $, which is replaced so the source refers to them with dots.
     */
    private static List<String> getParamsCode(Class<?>[] params) {
        List<String> paramsCode = new ArrayList<>();

        for (int i = 0; i < params.length; i++) {
            paramsCode.add(params[i].getName().replace("$", "."));
            paramsCode.add("var" + i);
        }
        return paramsCode;
    }


    /**
     * Writes the wrapper for a concrete type. Only declared methods that match a MethodEntity and
     * are not private, final or static are wrapped; each gets a name_F that calls the super
     * implementation and an override that may call super first and then runs name_F through
     * foo.run.
     */
    private static void normalClass(ClassEntity classEntity) throws Exception {
        File file = new File(getJavaFilePath("ytw_sdk_crash/src/main/foo/", classEntity.configClass));
        // Removes earlier output and creates the parent directories before writing, so the first
        // run also works in an empty tree.
        file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
        JavaWriter javaWriter = new JavaWriter(writer);
        javaWriter.emitPackage(getPackageName(classEntity.configClass));
        javaWriter.emitImports("com.ralviro.sdk.foocrash.FooMethodRunner");
        javaWriter.emitImports("android.app.Activity");
        javaWriter.emitEmptyLine();
        // The arguments are the type name, kind, modifiers and the supertype to extend; being
        // abstract, the generated class serves only as a base for further subclasses.
        javaWriter.beginType(getClassName(classEntity.configClass), "class",
                EnumSet.of(Modifier.PUBLIC, Modifier.ABSTRACT), classEntity.configClass.getName().replace("$", "."));
        javaWriter.emitEmptyLine();
        // Protected here, unlike the private field the other two generators emit, so subclasses of
        // this wrapper can reach foo.
        javaWriter.emitField("FooMethodRunner", "foo", EnumSet.of(Modifier.PROTECTED));
        javaWriter.emitEmptyLine();

        // Activity has its own finish method, so its wrapper gets a no-argument constructor whose
        // lambda finishes this; other concrete types receive the Activity to finish as an extra
        // first constructor parameter.
        if (classEntity.configClass.getSimpleName().equals("Activity")) {
            javaWriter.beginConstructor(EnumSet.of(Modifier.PUBLIC));
            javaWriter.emitStatement("foo = new FooMethodRunner(() -> this.finish())");
            javaWriter.endConstructor();
            javaWriter.emitEmptyLine();
        } else {
            // One constructor is emitted per public constructor of the type. Activity
            // runningActivity is inserted at the front, so the list size is 2 + 2n for n original
            // parameters and (size - 2) / 2 recovers n for the super call: a (Context) constructor
            // gives size 4 and super(var0).
            Constructor[] constructors = classEntity.configClass.getConstructors();
            for (Constructor constructor : constructors) {
                Class<?>[] params = constructor.getParameterTypes();
                List<String> paramsCode = getParamsCode(params);
                paramsCode.add(0, "runningActivity");
                paramsCode.add(0, "Activity");
                javaWriter.beginConstructor(EnumSet.of(Modifier.PUBLIC),
                        paramsCode, new ArrayList<>());
                if (paramsCode.size() > 2) {
                    javaWriter.emitStatement(CODEMAKER_superCode((paramsCode.size() - 2) / 2));
                }
                javaWriter.emitStatement("foo = new FooMethodRunner(() -> runningActivity.finish())");
                javaWriter.endConstructor();
                javaWriter.emitEmptyLine();
            }
        }

        // getDeclaredMethods returns only methods declared on this class itself, not inherited
        // ones, so a listed method declared only by a superclass is not wrapped.
        Method[] methods = classEntity.configClass.getDeclaredMethods();


        for (Method method : methods) {

            MethodEntity methodEntity = getMethodEntity(classEntity, method);
            if (methodEntity == null) {
                continue;
            }
            // The generated override must be legal Java: private and static methods cannot be
            // overridden and final ones are sealed, so all three are skipped.
            int modifier = method.getModifiers();
            if (java.lang.reflect.Modifier.isPrivate(modifier)
                    || java.lang.reflect.Modifier.isFinal(modifier)
                    || java.lang.reflect.Modifier.isStatic(modifier)) {
                continue;
            }

            Class[] params = method.getParameterTypes();
            List<String> paramsCode = new ArrayList<>();
            for (int i = 0; i < params.length; i++) {
                paramsCode.add(params[i].getName().replace("$", "."));
                paramsCode.add("var" + i);
            }
            Class returnClass = method.getReturnType();

            // Access is copied from the original, and package-private methods get an empty set.
            // javax Modifier is used because JavaWriter takes it; java.lang.reflect.Modifier is
            // written out in full to avoid the name clash.
            Set<Modifier> modifiers = new HashSet<>();

            if (java.lang.reflect.Modifier.isPublic(modifier)) {
                modifiers.add(Modifier.PUBLIC);
            } else if (java.lang.reflect.Modifier.isProtected(modifier)) {
                modifiers.add(Modifier.PROTECTED);
            }

            // name_F delegates to the super implementation; the override wraps name_F in foo.run
            Set<Modifier> modifiersABS = new HashSet<>();
            modifiersABS.addAll(modifiers);
            javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName() + "_F", modifiersABS, paramsCode, null);

            // Class.getName returns void for void.class, so void methods get a plain super call
            // and others return the super result; onActivityResult emits
            // super.onActivityResult(var0,var1,var2).
            if (returnClass.getName().equals("void")) {
                String paramsCodeString = "";
                for (int i = 0; i < params.length; i++) {
                    if (i < params.length - 1) {
                        paramsCodeString += "var" + i + ",";
                    } else {
                        paramsCodeString += "var" + i;
                    }
                }
                javaWriter.emitStatement((String.format("super.%s(%s)", method.getName(), paramsCodeString)));
            } else {
                String paramsCodeString = "";
                for (int i = 0; i < params.length; i++) {
                    if (i < params.length - 1) {
                        paramsCodeString += "var" + i + ",";
                    } else {
                        paramsCodeString += "var" + i;
                    }
                }
                javaWriter.emitStatement((String.format("return super.%s(%s)", method.getName(), paramsCodeString)));
            }
            javaWriter.endMethod();
            javaWriter.emitEmptyLine();

            javaWriter.emitAnnotation("Override");
            javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName(), modifiers, paramsCode, null);
            // With needSuper set, the super call runs directly, outside foo.run, before the
            // wrapped call.
            if (methodEntity.isNeedSuper()) {
                String paramsCodeString = "";
                for (int i = 0; i < params.length; i++) {
                    if (i < params.length - 1) {
                        paramsCodeString += "var" + i + ",";
                    } else {
                        paramsCodeString += "var" + i;
                    }
                }
                javaWriter.emitStatement((String.format("super.%s(%s)", method.getName(), paramsCodeString)));
            }
            String paramsCodeString = method.getName() + "_F(";
            for (int i = 0; i < params.length; i++) {
                if (i < params.length - 1) {
                    paramsCodeString += "var" + i + ",";
                } else {
                    paramsCodeString += "var" + i;
                }
            }
            paramsCodeString += ")";
            // Only int, boolean and void returns get a statement here; the literal after the
            // lambda is the value passed to foo.run for non-void methods. onKeyDown becomes return
            // foo.run(()->onKeyDown_F(var0,var1), false).
            if (returnClass.getName().equals("int")) {
                javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "0"));
            } else if (returnClass.getName().equals("boolean")) {
                javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "false"));
            } else if (returnClass.getName().equals("void")) {
                javaWriter.emitStatement(String.format("foo.run(()->%s)", paramsCodeString));
            }
            javaWriter.endMethod();
            javaWriter.emitEmptyLine();
        }

        javaWriter.endType();

        // Closing the writer flushes the generated text to the file.
        javaWriter.close();
    }

    /**
     * Writes the wrapper for an abstract type. Non-private, non-final, non-static declared methods
     * are kept when they are abstract or match a MethodEntity: matched ones get a name_F
     * delegating to super, unmatched abstract ones get an abstract name_F left for subclasses, and
     * every kept method gets an override routing through foo.run.
     */
    private static void abstractClass(ClassEntity classEntity) throws Exception {
        File file = new File(getJavaFilePath("ytw_sdk_crash/src/main/foo/", classEntity.configClass));
        file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
        JavaWriter javaWriter = new JavaWriter(writer);
        javaWriter.emitPackage(getPackageName(classEntity.configClass));
        javaWriter.emitImports("com.ralviro.sdk.foocrash.FooMethodRunner");
        javaWriter.emitImports("android.app.Activity");
        javaWriter.emitEmptyLine();
        javaWriter.beginType(getClassName(classEntity.configClass), "class",
                EnumSet.of(Modifier.PUBLIC, Modifier.ABSTRACT), classEntity.configClass.getName().replace("$", "."));
        javaWriter.emitEmptyLine();
        javaWriter.emitField("FooMethodRunner", "foo", EnumSet.of(Modifier.PRIVATE));
        javaWriter.emitEmptyLine();

        if (classEntity.configClass.getSimpleName().equals("Activity")) {
            javaWriter.beginConstructor(EnumSet.of(Modifier.PUBLIC));
            javaWriter.emitStatement("foo = new FooMethodRunner(() -> this.finish())");
            javaWriter.endConstructor();
            javaWriter.emitEmptyLine();
        } else {
            // Takes the Activity to finish as its only parameter and calls no super constructor
            // explicitly, so the superclass's no-argument constructor is invoked.
            javaWriter.beginConstructor(EnumSet.of(Modifier.PUBLIC), "Activity", "runningActivity");
            javaWriter.emitStatement("foo = new FooMethodRunner(() -> runningActivity.finish())");
            javaWriter.endConstructor();
            javaWriter.emitEmptyLine();
        }

        Method[] methods = classEntity.configClass.getDeclaredMethods();
        for (Method method : methods) {
            int modifier = method.getModifiers();

            MethodEntity methodEntity = getMethodEntity(classEntity, method);

            if (java.lang.reflect.Modifier.isPrivate(modifier)
                    || java.lang.reflect.Modifier.isFinal(modifier)
                    || java.lang.reflect.Modifier.isStatic(modifier)) {
                continue;
            }

            // A concrete method is kept only when listed; an abstract one is kept regardless, so
            // the subclass gets a name_F hook to implement.
            if (!java.lang.reflect.Modifier.isAbstract(modifier) && methodEntity == null) {
                continue;
            }

            Class[] params = method.getParameterTypes();
            List<String> paramsCode = new ArrayList<>();
            for (int i = 0; i < params.length; i++) {
                paramsCode.add(params[i].getName().replace("$", "."));
                paramsCode.add("var" + i);
            }
            Class returnClass = method.getReturnType();
            Set<Modifier> modifiers = new HashSet<>();

            if (java.lang.reflect.Modifier.isPublic(modifier)) {
                modifiers.add(Modifier.PUBLIC);
            } else if (java.lang.reflect.Modifier.isProtected(modifier)) {
                modifiers.add(Modifier.PROTECTED);
            }

            // A listed method has a super body to call; without an entry the method can only be
            // abstract here, so name_F is declared abstract.
            if (methodEntity != null) {
                Set<Modifier> modifiersABS = new HashSet<>();
                modifiersABS.addAll(modifiers);
                javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName() + "_F", modifiersABS, paramsCode, null);

                if (returnClass.getName().equals("void")) {
                    String paramsCodeString = "";
                    for (int i = 0; i < params.length; i++) {
                        if (i < params.length - 1) {
                            paramsCodeString += "var" + i + ",";
                        } else {
                            paramsCodeString += "var" + i;
                        }
                    }
                    javaWriter.emitStatement((String.format("super.%s(%s)", method.getName(), paramsCodeString)));
                } else {
                    String paramsCodeString = "";
                    for (int i = 0; i < params.length; i++) {
                        if (i < params.length - 1) {
                            paramsCodeString += "var" + i + ",";
                        } else {
                            paramsCodeString += "var" + i;
                        }
                    }
                    javaWriter.emitStatement((String.format("return super.%s(%s)", method.getName(), paramsCodeString)));
                }
                javaWriter.endMethod();
            } else {
                Set<Modifier> modifiersABS = new HashSet<>();
                modifiersABS.addAll(modifiers);
                modifiersABS.add(Modifier.ABSTRACT);


                javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName() + "_F", modifiersABS, paramsCode, null);
                javaWriter.endMethod();
            }
            javaWriter.emitEmptyLine();

            javaWriter.emitAnnotation("Override");
            javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName(), modifiers, paramsCode, null);

            String paramsCodeString = method.getName() + "_F(";
            for (int i = 0; i < params.length; i++) {
                if (i < params.length - 1) {
                    paramsCodeString += "var" + i + ",";
                } else {
                    paramsCodeString += "var" + i;
                }
            }
            paramsCodeString += ")";

            // The fallback literal depends on the return type: 0 for the numeric primitives and
            // char, false for boolean, none for void, and null for every reference type.
            // instantiateItem becomes return foo.run(()->instantiateItem_F(var0,var1), null).
            switch (returnClass.getName()) {
                case "int":
                case "short":
                case "long":
                case "byte":
                case "float":
                case "double":
                case "char": {
                    javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "0"));
                    break;
                }
                case "boolean":
                    javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "false"));
                    break;
                case "void":
                    javaWriter.emitStatement(String.format("foo.run(()->%s)", paramsCodeString));
                    break;
                default:
                    javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "null"));
            }
            javaWriter.endMethod();
            javaWriter.emitEmptyLine();
        }

        javaWriter.endType();

        javaWriter.close();
    }

    /**
     * Writes a class that implements an interface. Every non-private, non-final, non-static
     * declared method gets an abstract name_F and an override that calls it through foo.run, so a
     * subclass implements name_F in place of the interface method.
     */
    private static void interfaceClass(ClassEntity classEntity) throws IOException {
        File file = new File(getJavaFilePath("ytw_sdk_crash/src/main/foo/", classEntity.configClass));
        file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
        JavaWriter javaWriter = new JavaWriter(writer);
        javaWriter.emitPackage(getPackageName(classEntity.configClass));
        javaWriter.emitImports("com.ralviro.sdk.foocrash.FooMethodRunner");
        javaWriter.emitImports("android.app.Activity");
        javaWriter.emitEmptyLine();
        // The null argument is the extends type; the interface name follows as the implemented
        // type.
        javaWriter.beginType(getClassName(classEntity.configClass), "class",
                EnumSet.of(Modifier.PUBLIC, Modifier.ABSTRACT), null, classEntity.configClass.getName().replace("$", "."));
        javaWriter.emitEmptyLine();
        javaWriter.emitField("FooMethodRunner", "foo", EnumSet.of(Modifier.PRIVATE));
        javaWriter.emitEmptyLine();
        // Unlike the class generators there is no Activity special case: the Activity to finish is
        // always a constructor parameter.
        javaWriter.beginConstructor(EnumSet.of(Modifier.PUBLIC), "Activity", "runningActivity");
        javaWriter.emitStatement("foo = new FooMethodRunner(() -> runningActivity.finish())");
        javaWriter.endConstructor();
        javaWriter.emitEmptyLine();
        Method[] methods = classEntity.configClass.getDeclaredMethods();
        for (Method method : methods) {
            int modifier = method.getModifiers();
            if (java.lang.reflect.Modifier.isPrivate(modifier)
                    || java.lang.reflect.Modifier.isFinal(modifier)
                    || java.lang.reflect.Modifier.isStatic(modifier)) {
                continue;
            }
            Class[] params = method.getParameterTypes();
            List<String> paramsCode = new ArrayList<>();
            for (int i = 0; i < params.length; i++) {
                paramsCode.add(params[i].getName().replace("$", "."));
                paramsCode.add("var" + i);
            }
            Class returnClass = method.getReturnType();
            Set<Modifier> modifiers = new HashSet<>();

            if (java.lang.reflect.Modifier.isPublic(modifier)) {
                modifiers.add(Modifier.PUBLIC);
            } else if (java.lang.reflect.Modifier.isProtected(modifier)) {
                modifiers.add(Modifier.PROTECTED);
            }
            Set<Modifier> modifiersABS = new HashSet<>();
            modifiersABS.addAll(modifiers);
            modifiersABS.add(Modifier.ABSTRACT);

            javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName() + "_F", modifiersABS, paramsCode, null);
            javaWriter.endMethod();

            javaWriter.emitEmptyLine();
            javaWriter.emitAnnotation("Override");
            javaWriter.beginMethod(returnClass.getName().replace("$", "."), method.getName(), modifiers, paramsCode, null);

            String paramsCodeString = method.getName() + "_F(";
            for (int i = 0; i < params.length; i++) {
                if (i < params.length - 1) {
                    paramsCodeString += "var" + i + ",";
                } else {
                    paramsCodeString += "var" + i;
                }
            }
            paramsCodeString += ")";

            // Only int, boolean and void returns get a body statement here; Runnable.run and
            // onClick are void and onLongClick returns boolean.
            if (returnClass.getName().equals("int")) {
                javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "0"));
            } else if (returnClass.getName().equals("boolean")) {
                javaWriter.emitStatement(String.format("return foo.run(()->%s, %s)", paramsCodeString, "false"));
            } else if (returnClass.getName().equals("void")) {
                javaWriter.emitStatement(String.format("foo.run(()->%s)", paramsCodeString));
            }
            javaWriter.endMethod();
            javaWriter.emitEmptyLine();
        }

        javaWriter.endType();

        javaWriter.close();
    }

    /**
     * Builds a super constructor call with size arguments: 2 gives super(var0,var1), and 0 gives
     * super().
     */
    private static String CODEMAKER_superCode(int size) {
        return String.format("super(%s)", CODEMAKER_Params(size));
    }
    /**
     * Joins var0 through var(size-1) with commas and no spaces; a size of zero or less yields an
     * empty string.
     */
    private static String CODEMAKER_Params(int size) {
        String paramsCodeString = "";
        for (int j = 0; j < size; j++) {
            if (j < size - 1) {
                paramsCodeString += "var" + j + ",";
            } else {
                paramsCodeString += "var" + j;
            }
        }
        return paramsCodeString;

    }

    /**
     * Reads no arguments and writes files relative to the working directory. The interface test
     * comes first because Class.getModifiers reports interfaces as abstract too, so testing
     * abstract first would send them to abstractClass.
     */
    public static void main(String[] args) throws Exception {
        for (ClassEntity classEntity : classEntities) {
            int modifier = classEntity.configClass.getModifiers();
            if (java.lang.reflect.Modifier.isInterface(modifier)) {
                interfaceClass(classEntity);
            } else if (java.lang.reflect.Modifier.isAbstract(modifier)) {
                abstractClass(classEntity);
            } else {
                normalClass(classEntity);
            }
        }

    }


    /**
     * Describes one method signature to wrap: name, ordered parameter types and return type, all
     * matched exactly by getMethodEntity. needSuper makes normalClass call super before the
     * wrapped call; needSuperReturn is held and exposed through its accessors.
     */
    public static class MethodEntity {

        private String methodName;

        /**
         * Order matters: entry i is compared with the i-th reflected parameter type.
         */
        private List<Class<?>> params = new ArrayList<>();

        private boolean needSuper = false;
        private boolean needSuperReturn = false;

        private Class<?> returnClass;

        public static MethodEntity newInstance(boolean needSuper, boolean needSuperReturn, String methodName, Class<?> returnClass, Class<?>... params) {
            return new MethodEntity(needSuper, needSuperReturn, methodName, returnClass, params);
        }

        public MethodEntity(boolean needSuper, boolean needSuperReturn, String methodName, Class<?> returnClass, Class<?>... params) {
            this.needSuper = needSuper;
            this.needSuperReturn = needSuperReturn;
            this.methodName = methodName;
            this.returnClass = returnClass;
            // The varargs array is empty when no parameter types are given and null only if a null
            // array is passed explicitly; either way params stays empty.
            if (params != null) {
                for (Class<?> param : params) {
                    this.params.add(param);
                }
            }

        }

        public void setNeedSuperReturn(boolean needSuperReturn) {
            this.needSuperReturn = needSuperReturn;
        }

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        /**
         * Returns the live list, so a caller's changes affect later matching.
         */
        public List<Class<?>> getParams() {
            return params;
        }

        public void setParams(List<Class<?>> params) {
            this.params = params;
        }

        public boolean isNeedSuper() {
            return needSuper;
        }

        public void setNeedSuper(boolean needSuper) {
            this.needSuper = needSuper;
        }

        public Class<?> getReturnClass() {
            return returnClass;
        }

        public void setReturnClass(Class<?> returnClass) {
            this.returnClass = returnClass;
        }

        public boolean isNeedSuperReturn() {
            return needSuperReturn;
        }
    }

    /**
     * Pairs a target type with its listed method signatures. main reads configClass to pick a
     * generator, and getMethodEntity reads methodEntities directly through the field.
     */
    public static class ClassEntity {

        private Class<?> configClass;

        private List<MethodEntity> methodEntities = new ArrayList<>();

        public static ClassEntity newInstance(Class<?> configClass, MethodEntity... entitys) {
            return new ClassEntity(configClass, entitys);
        }

        public static ClassEntity newInstance(Class<?> configClass) {
            return new ClassEntity(configClass);
        }

        public ClassEntity(Class<?> configClass) {
            this.configClass = configClass;
        }

        /**
         * Copies the entities in call order; that order decides which entity getMethodEntity picks
         * when names repeat.
         */
        public ClassEntity(Class<?> configClass, MethodEntity... entitys) {
            this.configClass = configClass;
            for (MethodEntity entity : entitys) {
                methodEntities.add(entity);
            }
        }

        public Class<?> getConfigClass() {
            return configClass;
        }

        public void setConfigClass(Class<?> configClass) {
            this.configClass = configClass;
        }

        /**
         * Returns the live list, so additions are seen by later generation.
         */
        public List<MethodEntity> getMethodEntities() {
            return methodEntities;
        }

        public void setMethodEntities(List<MethodEntity> methodEntities) {
            this.methodEntities = methodEntities;
        }
    }

}
