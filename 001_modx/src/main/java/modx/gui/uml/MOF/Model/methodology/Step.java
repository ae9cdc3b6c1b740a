/*
 * Keeps a methodology step's name, view type, guidelines and four Java snippets: pre-conditions,
 * post-conditions, and the transformations to the next and previous step. validate pastes the
 * snippets into the source of a new StepOperations subclass, compiles it in memory with the JDK
 * compiler, loads it through a fresh class loader and keeps one instance as objectToOperate. The
 * giveAnObjectOperations methods then make new instances of that generated class; the one taking a
 * RunTime also binds the instance to this step and that runtime. A null objectToOperate marks a
 * step as not validated, which RunTime and StepEdition both check.
 */
package modx.gui.uml.MOF.Model.methodology;

import modx.gui.uml.MOF.Model.viewType.ViewType;

public class Step {

  /**
   * validate pastes these snippets unchanged into method bodies, so each must compile as
   * statements there.
   */
  String preConditionsCode = "";

  String postConditionsCode = "";

  String transformationToNextStepCode = "";
  
  String transformationToPreviousStepCode = "";

  modx.gui.uml.MOF.Model.viewType.ViewType viewType;

  StringBuffer guideLines = new StringBuffer("");

  String name;
  
  /**
   * Instance of the class validate generated; null until validation succeeds, and replaced by each
   * giveAnObjectOperations call.
   */
  StepOperations objectToOperate = null;
  
  /**
   * Shared by all steps, so each validate call gets its own class name: the first is Operate1 and
   * the next Operate2, whichever step calls it.
   */
  static int operateCount = 0;

  /**
   * The guidelines go into a new buffer, so later edits to one leave the other alone;
   * objectToOperate is not copied, so the copy must be validated before a RunTime can use it.
   */
  public Step giveACopy() {
    Step step = new Step(getViewType(),getName());
    step.setGuideLines(new StringBuffer(getGuideLines().toString()));
    step.setPreConditionsCode(getPreConditionsCode());
    step.setTransformationToNextStepCode(getTransformationToNextStepCode());
    step.setTransformationToPreviousStepCode(getTransformationToPreviousStepCode());
    step.setPostConditionsCode(getPostConditionsCode());
    return step;
  }
  
  public Step() {
  }

  public Step(modx.gui.uml.MOF.Model.viewType.ViewType viewType, String name) {
    this.viewType = viewType;
    this.name = name;
  }

  public Step(String name) {
    this.name = name;
  }
  
  public boolean validate() {
    String className = "Operate"+(++operateCount);
    // The transformation snippets form whole void bodies. Each condition snippet runs inside a try
    // and is followed by return true, so a snippet ending in return false yields false, while one
    // that returns nothing or throws an exception yields true.
    String classDef =
        "public class " + className +
        " extends modx.gui.uml.MOF.Model.methodology.StepOperations {\n" +
        "\n public void transformationToNextStep() {\n"+
        getTransformationToNextStepCode()+
        "\n}" +
        "\n public void transformationToPreviousStep() {\n"+
        getTransformationToPreviousStepCode()+
        "\n}" +
        "\n public boolean preConditions() {\n"+
        "\n try {"+
        getPreConditionsCode()+
        "\n} catch (java.lang.Exception ex) {}"+
        "\n return true;"+
        "\n}" +
        "\n public boolean postConditions() {\n"+
        "\n try {"+
        getPostConditionsCode()+
        "\n} catch (java.lang.Exception ex) {}"+
        "\n return true;"+
        "\n}" +

        "\n}";
    Class stepClass = null;
    // Compiled in memory with the JDK's compiler, against the editor's own classes; the class bytes
    // stay in a map read by a loader whose parent knows StepOperations.
    javax.tools.JavaCompiler compiler = javax.tools.ToolProvider.getSystemJavaCompiler();
    javax.tools.DiagnosticCollector<javax.tools.JavaFileObject> diagnostics = new javax.tools.DiagnosticCollector<javax.tools.JavaFileObject>();
    // Filled by the output file objects below and keyed by class name; it outlives the file
    // manager and feeds the class loader.
    final java.util.Map<String, java.io.ByteArrayOutputStream> classBytes = new java.util.HashMap<String, java.io.ByteArrayOutputStream>();
    javax.tools.JavaFileManager fileManager = new javax.tools.ForwardingJavaFileManager<javax.tools.JavaFileManager>(
        compiler.getStandardFileManager(diagnostics, null, null)) {
      // Each class file the compiler writes goes to a new in-memory stream instead of to disk.
      public javax.tools.JavaFileObject getJavaFileForOutput(Location location, final String name,
          javax.tools.JavaFileObject.Kind kind, javax.tools.FileObject sibling) {
        return new javax.tools.SimpleJavaFileObject(java.net.URI.create("bytes:///" + name + kind.extension), kind) {
          public java.io.OutputStream openOutputStream() {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            classBytes.put(name, out);
            return out;
          }
        };
      }
    };
    final String source = classDef;
    javax.tools.JavaFileObject sourceFile = new javax.tools.SimpleJavaFileObject(
        java.net.URI.create("string:///" + className + ".java"), javax.tools.JavaFileObject.Kind.SOURCE) {
      public CharSequence getCharContent(boolean ignoreEncodingErrors) {
        return source;
      }
    };
    // The running class path plus the location StepOperations was loaded from, so that the
    // generated extends clause resolves.
    String classPath = System.getProperty("java.class.path") + java.io.File.pathSeparator
        + StepOperations.class.getProtectionDomain().getCodeSource().getLocation().getPath();
    boolean compiled = compiler.getTask(null, fileManager, diagnostics,
        java.util.Arrays.asList("-classpath", classPath), null, java.util.Arrays.asList(sourceFile)).call();
    try { fileManager.close(); } catch (java.io.IOException e) {}
    if (!compiled) {
      // Shown as script errors are: the messages, then the generated source.
      String messages = "";
      for (javax.tools.Diagnostic<? extends javax.tools.JavaFileObject> diagnostic : diagnostics.getDiagnostics())
        messages += "\nline " + diagnostic.getLineNumber() + " : " + diagnostic.getMessage(null);
      modx.gui.code.DisplayErrors.show(new Exception("step " + getName() + " does not compile" + messages), classDef);
      // On failure objectToOperate keeps whatever it held before.
      return false;
    }
    try {
      // A new loader is made per validation, with StepOperations' loader as its parent, so the
      // cast below uses the same StepOperations class; the generated class itself comes from
      // classBytes through findClass.
      stepClass = new ClassLoader(StepOperations.class.getClassLoader()) {
        protected Class findClass(String name) throws ClassNotFoundException {
          java.io.ByteArrayOutputStream out = classBytes.get(name);
          if (out == null) throw new ClassNotFoundException(name);
          return defineClass(name, out.toByteArray(), 0, out.size());
        }
      }.loadClass(className);
      // Any exception while loading or constructing is shown with the source and reported as
      // false.
      objectToOperate = (StepOperations) stepClass.getDeclaredConstructor().newInstance();
      return true;
    }
    catch (Exception e) {
      modx.gui.code.DisplayErrors.show(e, classDef);
      return false;
    }
  }
  
  /**
   * Makes a new instance of the class of the current objectToOperate and stores it in its place;
   * returns null when objectToOperate is null or instantiation throws.
   */
  public StepOperations giveAnObjectOperations() {
    try {
      java.lang.Class operationClass = getObjectToOperate().getClass();
      java.lang.Object object = operationClass.newInstance();
      StepOperations runOperation = (StepOperations)object;
      objectToOperate = runOperation;
      return runOperation;
    }
    catch (Exception e) {
      return null;
    }
  }
  
  /**
   * Works like the method above but also binds the instance to this step and the given runtime;
   * RunTime reads the step's name from it in its messages.
   */
  public StepOperations giveAnObjectOperations(RunTime runTime) {
    try {
      java.lang.Class operationClass = getObjectToOperate().getClass();
      java.lang.Object object = operationClass.newInstance();
      StepOperations runOperation = (StepOperations)object;
      objectToOperate = runOperation;
      runOperation.setStep(this);
      runOperation.setRunTime(runTime);
      return runOperation;
    }
    catch (Exception e) {
      return null;
    }
  }
  
  public StringBuffer getGuideLines() {
    return guideLines;
  }

  public void setGuideLines(StringBuffer guideLines) {
    this.guideLines = guideLines;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPostConditionsCode() {
    return postConditionsCode;
  }

  public void setPostConditionsCode(String postConditionsCode) {
    this.postConditionsCode = postConditionsCode;
  }

  public String getPreConditionsCode() {
    return preConditionsCode;
  }

  public void setPreConditionsCode(String preConditionsCode) {
    this.preConditionsCode = preConditionsCode;
  }

  public String getTransformationToNextStepCode() {
    return transformationToNextStepCode;
  }

  public void setTransformationToNextStepCode(String transformationOutCode) {
    this.transformationToNextStepCode = transformationOutCode;
  }
  
  public ViewType getViewType() {
    return viewType;
  }

  public void setViewType(modx.gui.uml.MOF.Model.viewType.ViewType viewType) {
    this.viewType = viewType;
  }

  public String toString() {
    return getName();
  }

  /**
   * Output stream that appends whatever is written to a text area; each write decodes its bytes on
   * their own with the platform default charset.
   */
  public class TextAreaOutputStream extends java.io.OutputStream {

    javax.swing.JTextArea area;

    public TextAreaOutputStream(javax.swing.JTextArea area) {
      this.area = area;
    }

    public void makeEmpty() {
      area.setText("");
    }
    
    public boolean isEmpty() {
      return area.getText().equals("");
    }
    public void close() {

    }

    public void flush() {

    }

    public void write(byte[] b) {
      String s = new String(b);
      area.append(s);
    }

    public void write(byte[] b, int off, int len) {
      String s = new String(b, off, len);
      area.append(s);
    }

    public void write(int b) {
      byte[] tab = new byte[1];
      // Only the low eight bits of the int are kept, so 321 becomes 65.
      tab[0] = new java.lang.Integer(b).byteValue();
      String s = new String(tab);
      area.append(s);
    }

    public String getContents() {
      return area.getText();
    }

  }

  public StepOperations getObjectToOperate() {
    return objectToOperate;
  }

  public void setObjectToOperate(StepOperations objectToOperate) {
    this.objectToOperate = objectToOperate;
  }

  public String getTransformationToPreviousStepCode() {
    return transformationToPreviousStepCode;
  }

  public void setTransformationToPreviousStepCode(String transformationToPreviousStepCode) {
    this.transformationToPreviousStepCode = transformationToPreviousStepCode;
  }
  
}
