import javax.swing.JOptionPane;

import modx.MOF.Instance.Model;
import modx.MOF.Instance.Models;
import modx.MOF.Model.Class;
import modx.MOF.Model.Metamodels;
import modx.MOF.Model.Package;

import bravivan.Feature;
import bravivan.FileExistException;
import bravivan.GenerateClass;
import bravivan.GenerateInterface;
import bravivan.GenerateMethod;
import bravivan.GeneratePackage;

/**
 * Les différents packages sont générés
 * Pui les interfaces (de factory ainsi que celles des éléments du MoDx)
 * Une fois les interfaces générées, on commence à générer les classes des éléments du modx
 *  puis les factories
 */
public class TestModxLi
{
    /** Dossier où les packages sont générés, relatif au dossier courant ; créé s'il manque */
    public static String outputDirectory = "generateCode_Modx";

    public TestModxLi ()
    {
    }




    /**
     * Runs the whole generation in a fixed order. First the packages, then the factory interfaces
     * and classes, then one interface, class and factory method per model element, and finally the
     * files are written.
     */
    public static void main(String[]args)
    {
        System.out.println("=======================new execution===================");
        // Both pickers use dialogs; a cancelled dialog returns null, and the next step receives
        // that null.
        Package pac=chooseMetamodel();
        Model model=chooseModel(pac);
        // Looked up by qualified "namespace.name"; the cast fails with ClassCastException if that
        // name denotes something other than a Class.
        Class cls=getClass("PAC-D.contents.Abstraction");
         //Abstraction

        /**
         * Les différents packages
         */
        new GeneratePackage(model.getName());
        // Each package is kept in a variable because interfaces and classes are added to it later
        // and it is written at the end.
        GeneratePackage abstraP=new GeneratePackage("abstraction");
        GeneratePackage interAbstraP=new GeneratePackage("interfaceAbstraction");
        GeneratePackage contrlP=new GeneratePackage("controle");
        GeneratePackage interContrlP=new GeneratePackage("interfaceControle");
        GeneratePackage presentP=new GeneratePackage("presentation");
        GeneratePackage interPresentP=new GeneratePackage("interfacePresentation");
        GeneratePackage conFacP=new GeneratePackage("concreteFactory");

        /**
         * Generations des interfaces
         */
        GenerateInterface  IA_Factory=interAbstraP.addInterface("IA_Factory");
        // The factory interfaces and classes exist before the loops because every loop adds one
        // method per element to them.
        GenerateInterface  IC_Factory=interContrlP.addInterface("IC_Factory");
        GenerateInterface  IP_Factory=interPresentP.addInterface("IP_Factory");
        GenerateInterface  IConcreteFactory=conFacP.addInterface("IConcreteFactory");
        /**
         * Classe factory
         */
        GenerateClass A_Factory=abstraP.addClass("A_Factory");
        // The abstraction, controller and presentation loops below fill these classes with method
        // bodies.
        GenerateClass C_Factory=contrlP.addClass("C_Factory");
        GenerateClass P_Factory=presentP.addClass("P_Factory");
        GenerateClass ConcreteFactory=conFacP.addClass("ConcreteFactory");
        new GeneratePackage("MFactories");


        // One interface IA_x and one class A_x are generated for each object returned here.
        modx.MOF.Instance.Object[] abstractions=getObjects(cls, model);
        for (int i=0;i<abstractions.length;i++)
        {
          modx.MOF.Instance.Object abstraction=abstractions[i] ;

          /**
           * Creation de l'interface de l'abstraction
           */
           GenerateInterface interfaceAbstraction=interAbstraP.addInterface("IA_"+abstraction.getName());
           //methode de la factory

           String tp="IA_"+abstraction.getName();
           // For an abstraction named "Foo": the interface type is "IA_Foo" and the factory method
           // is "newA_Foo". Both IA_Factory and A_Factory use this pair, so their signatures
           // match.
           String nm="newA_"+abstraction.getName();

        /**
         * Les interfaces étendues par l'interface de l'abstraction
         */
        interfaceAbstraction.addInterface("packageInter1.Inter1");
        // The extended interfaces are fixed names, identical for every abstraction.
        interfaceAbstraction.addInterface("packageInter2.Inter2");

        /**
         * Les attributs dans l'interface
         */
        String typeAttI1="package7.Type1";
        // The five-argument Feature takes modifiers first, then type and name. Interface
        // attributes are declared public static final.
        String attNameI1="attName1";
        Feature fI1=new Feature("public","static","final",typeAttI1,attNameI1);
        String typeAttI2="package8.Type2";
        String attNameI2="attName2";
        Feature fI2=new Feature("public","static","final",typeAttI2,attNameI2);
        interfaceAbstraction.addAttribut(fI1);
        interfaceAbstraction.addAttribut(fI2);

        /**
         * Les méthodes au niveau de l'interface
         */

        //Je prend les méthodes

        modx.MOF.Instance.Object[] methodesI = abstraction.getsThroughLinks("lesMethodes");
        // The method count is set from the link array before any method is added.
        interfaceAbstraction.setNbMethod(methodesI.length);
        for (int k=0; k<methodesI.length; k++)
        {
            GenerateMethod gm = new GenerateMethod();
            gm.setName(methodesI[k].get_name());
            // A method with no "leTypeDeRetour" link is generated as returning void.
            if (methodesI[k].getThroughLink("leTypeDeRetour")==null)
            {
                gm.setTypeReturn("void");
            }
            else gm.setTypeReturn(methodesI[k].getThroughLink("leTypeDeRetour").toString());
            // Every generated method declares these same two exceptions.
            gm.addException("java.exception.ExceptionM1");
            gm.addException("myJava.myException.ExceptionM2");
            modx.MOF.Instance.Object[] parametresI = methodesI[k].getsThroughLinks("lesParametres");
            gm.setNbParams(parametresI.length);
            int compteurI=0;
            for (int j=0; j<parametresI.length;j++)
            {
                String naI=parametresI[j].get_name();
                // Every parameter needs a "leType" link; if one is missing, toString throws
                // NullPointerException and generation stops.
                String tI=parametresI[j].getThroughLink("leType").toString();
                Feature fI=new Feature(tI,naI);
                gm.addParam(fI);
                compteurI++;
            }
            interfaceAbstraction.addAMethod(gm);
        }

        /**
         * Creation da la méthode classe au niveau de la Factory
         */
           IA_Factory.addAMethodZeroParam("public", tp, nm);

            /**
             * Creation de la classe de l'abstraction
             */
             GenerateClass classAbstraction=abstraP.addClass("A_"+abstraction.getName());

        /**
         * Les classes au niveau de l'extension
         */
        classAbstraction.setExtends("package1.package2.SuperClass");
        /**
         * Les interfaces au niveau dl'implementation
         */
        classAbstraction.addInterface(interfaceAbstraction.getCompleteName());
        // The class implements its own IA_ interface plus two fixed interfaces.
        classAbstraction.addInterface("package3.package4.Interface1");
        classAbstraction.addInterface("package5.package6.Interface2");

        /**
         * les attributs
         */

        classAbstraction.addAttributInit("protected","package7.Type1","attName1");
        // Same names and types as the interface attributes, but with protected and private
        // modifiers.
        classAbstraction.addAttributInit("private","package8.Type2","attName2");

        /**
         * les exceptions
         */
        classAbstraction.addExceptionConstructor("package9.Exception1");
        // Every generated class constructor declares these two exceptions.
        classAbstraction.addExceptionConstructor("package10.Exception2");


        /**
         * Les méthodes
         */

        //Je prend les méthodes

        modx.MOF.Instance.Object[] methodes = abstraction.getsThroughLinks("lesMethodes");
        // The method list is read again from the same link, so the class declares exactly the
        // signatures of its interface.
        classAbstraction.setNbMethod(methodes.length);
        for (int k=0; k<methodes.length; k++)
        {
        GenerateMethod gm = new GenerateMethod();
        gm.setName(methodes[k].get_name());
        if (methodes[k].getThroughLink("leTypeDeRetour")==null)
        {
            gm.setTypeReturn("void");
        }
        else gm.setTypeReturn(methodes[k].getThroughLink("leTypeDeRetour").toString());
        gm.addException("java.exception.ExceptionM1");
        gm.addException("myJava.myException.ExceptionM2");
        modx.MOF.Instance.Object[] parametres = methodes[k].getsThroughLinks("lesParametres");
        gm.setNbParams(parametres.length);
        int compteur=0;
        for (int j=0; j<parametres.length;j++)
        {
        String na=parametres[j].get_name();
        String t=parametres[j].getThroughLink("leType").toString();
        Feature f=new Feature(t,na);
        gm.addParam(f);
        compteur++;
        }
        classAbstraction.addAMethod(gm);
        }

        /**
         * Creation de la méthode classe au niveau de la Factory
         */
           String t="A_"+abstraction.getName();
           // A_Factory repeats the IA_Factory signature and adds a body. For "Foo" the body is
           // "return new A_Foo ();".
           GenerateMethod gmm=A_Factory.addAMethodZeroParam("public", tp, nm);
           gmm.chargeContent("return new "+t+" ();");



        }

        /**
         * Pour les controleurs
         * idem interface, classes, methode
         */


        modx.MOF.Instance.Object[] controleurs=getObjects(cls,model);
        // Controllers only get an empty interface, a class and factory methods; their methods are
        // not generated.
        for (int i=0;i<controleurs.length;i++)
        {
            modx.MOF.Instance.Object controleur=controleurs[i] ;
            /**
             * pour l'interface concrete
             */
            String tpIC="IC_"+controleur.getName();
            // For a controller "Bar": type "IC_Bar", method "newC_Bar", and concrete class
            // "C_Bar".
            String nIC="newC_"+controleur.getName();
            /**
             * pour la classe concrete
             */
            String tIC="C_"+controleur.getName();



           /**
            * Ajout de l'interface controleur dans le package factory
            */
          interContrlP.addInterface("IC_"+controleur.getName());
          /**
           * Ajout de la classe concrète du controleur
           */
          contrlP.addClass("C_"+controleur.getName());
          /**
           * Le nom + le type dans la factory pour l'interface.

           */
                 IC_Factory.addAMethodZeroParam("public", tpIC, nIC);

           /**
            * Le nom + le type dans la factory pour la classe concrete
            */

            GenerateMethod gmc=C_Factory.addAMethodZeroParam("public", tpIC, nIC);
                 // IC_Factory holds only the signature; C_Factory gets the body, e.g. "return new
                 // C_Bar();".
                 gmc.chargeContent("return new "+tIC+"();");



        }

        /**
         * pour les présentations
         * idem que controleur
         */


        modx.MOF.Instance.Object[] presentations=getObjects(cls,model);
        // Same pattern as the controllers, with the IP_, newP_ and P_ prefixes.
        for (int i=0;i<presentations.length;i++)
        {
           modx.MOF.Instance.Object presentation=presentations[i] ;
           /**
            * pour l'interface concrete
            */

           String tpIP="IP_"+presentation.getName();
           String nIP="newP_"+presentation.getName();
           /**
            * pour la classe concrete
            */
           String tIP="P_"+presentation.getName();
           interPresentP.addInterface("IP_"+presentation.getName());

           presentP.addClass("P_"+presentation.getName());

           IP_Factory.addAMethodZeroParam("public", tpIP, nIP);


           GenerateMethod gmp=P_Factory.addAMethodZeroParam("public", tpIP, nIP);
           gmp.chargeContent("return new "+tIP+"();");

        }


        /**
         * Creation des mehtodes au niveau de la concrete
         * Recoit les 3 methodes des différentes factories*/


        IConcreteFactory.addAMethodZeroParam("public", "IA_Factory", "newA_Factory");
        GenerateMethod gmicf1=ConcreteFactory.addAMethodZeroParam("public", "IA_Factory", "newA_Factory");
        //methode de l'implementation
        gmicf1.chargeContent("return new A_Factory();");

        // The concrete factory exposes one creation method per factory, each returning a new
        // instance of the factory class.
        IConcreteFactory.addAMethodZeroParam("public", "IC_Factory", "newC_Factory");
        GenerateMethod gmicf2=ConcreteFactory.addAMethodZeroParam("public", "IC_Factory", "newC_Factory");
        gmicf2.chargeContent("return new C_Factory();");

        IConcreteFactory.addAMethodZeroParam("public", "IP_Factory", "newP_Factory");
        GenerateMethod gmicf3=ConcreteFactory.addAMethodZeroParam("public", "IP_Factory", "newP_Factory");
        gmicf3.chargeContent("return new P_Factory();");

        /**
         * Creation les fichiers
         */

        new java.io.File(outputDirectory).mkdirs();
        try {


          // All packages share one try block. If one write throws FileExistException, the packages
          // after it are not written.
          interAbstraP.write(outputDirectory);
          abstraP.write(outputDirectory);

          interContrlP.write(outputDirectory);
          contrlP.write(outputDirectory);

          interPresentP.write(outputDirectory);
          presentP.write(outputDirectory);


          conFacP.write(outputDirectory);


          }
          catch (FileExistException e) {
            e.printStackTrace();
          }
          }


          /**
           * Retourne la concatenation de de deux tableaux
           */
          public static modx.MOF.Instance.Object[] concat(modx.MOF.Instance.Object[] tab1,modx.MOF.Instance.Object[] tab2)
        {
          // Result length is the sum of both lengths. With lengths 2 and 3, the result has 5 slots
          // and tab2 starts at index 2.
          modx.MOF.Instance.Object[] tabResult = new modx.MOF.Instance.Object[tab1.length+tab2.length];
          int count=0;
          System.arraycopy(tab1, 0,tabResult , 0,tab1.length);
          System.arraycopy(tab2, 0,tabResult , tab1.length,tab2.length);
          return tabResult;
        }
          /** Dit si un objet possèdant le nom name existe déjà dans un modèle comme objet de classe _class */
            public static boolean isNew(String _name, Class _class, Model _model)
            {
              modx.MOF.Instance.Object[] _objects = getObjects(_class,_model);
              // Returns true when no object of _class has this name, including when there are no
              // objects. Every object is compared, and a null name throws.
              boolean flag=true;
              for (int i=0;i<_objects.length;i++)
              {
                if (_objects[i].getName().equals(_name))
                    flag=false;
              }
              return flag;
            }

            /** Retourne l'objet de la classe _class ayant le nom _name dans le modèle _model */
            public static modx.MOF.Instance.Object getObject(String _name, Class _class, Model _model)
            {
              modx.MOF.Instance.Object[] _objects = getObjects(_class,_model);
              // The loop never stops early, so with duplicate names the last match is returned;
              // null if there is none.
              modx.MOF.Instance.Object goodOne=null;
              for (int i=0;i<_objects.length;i++)
              {
                if (_objects[i].getName().equals(_name))
                  goodOne=_objects[i];
              }
              return goodOne;
            }

            /** Retourne le metamodèle de l'espace de nom donné */
            public static Package getMetamodel(String metamodelName)
            {
              return Metamodels.getMetaModel(metamodelName);
            }
            /** Retourne tous les metamodèles */
            public static Package[] getAllMetamodels()
            {
              return Metamodels.allMetamodels();
            }

            /** Selection du metamodele par une boite de dialogue */
            public static Package chooseMetamodel()
            {
              Package[] packages=getAllMetamodels();
              // The first metamodel is the default choice; an empty array throws
              // ArrayIndexOutOfBoundsException.
              Package selectedPackage = (Package)JOptionPane.showInputDialog(null,"Choose a metamodel","Metamodel Selection",JOptionPane.QUESTION_MESSAGE,null, packages,packages[0]);
              return selectedPackage;
            }

            /** Retourne la classe dont le qualifiedNameOfClass sous forme espace.nom est en argument */
            public static Class getClass(String qualifiedNameOfClass)
            {
              return (Class)Metamodels.get(qualifiedNameOfClass);
            }

            /** Retourne tous les modèles de metamodele metamodel */
            public static Model[] getModels(Package metamodel)
            {
              return Models.allModels(metamodel);
            }

            /** Selection du modèle de metamodel par une boite de dialogue */
            public static Model chooseModel(Package metamodel)
            {
              Model[] models=getModels(metamodel);
              // The metamodel's toString is used in the prompt and the title. An empty model list
              // gives null without a dialog.
              if (models.length==0) return null;
              Model selectedModel = (Model)JOptionPane.showInputDialog(null,"Choose a "+metamodel+" model",metamodel+" model Selection",JOptionPane.QUESTION_MESSAGE,null, models,models[0]);
              return selectedModel;
            }
            /** Ajout d'une objet de classe _class dans le modele _model */
            public static modx.MOF.Instance.Object createObjectInModel(String name,Class _class,Model model)
            {
              modx.MOF.Instance.Object object = model.getRootSpace().getObjectFactory(_class).addObject();
              object.setName(name);
              return object;
            }
            /** Ajout d'une objet de classe _class dans le modele _model */
            public static modx.MOF.Instance.Object createObjectInModel(Class _class,Model model)
            {
              // With no name given, the new object's id becomes its name.
              modx.MOF.Instance.Object object = model.getRootSpace().getObjectFactory(_class).addObject();
              object.setName(object.getId());
              return object;
            }
            /** Retourne tous les objets de classe _class du modèle _model*/
            public static modx.MOF.Instance.Object[] getObjects(Class _class, Model model)
            {
              modx.MOF.Instance.Object[] object = model.getRootSpace().getObjectFactory(_class).getObjects();
              return object;
            }
            /** Selection d'un modx.MOF.Instance.Object de classe _class parmi les modx.MOF.Instance.Objects du modele _model par une boite de dialogue */
            public static modx.MOF.Instance.Object chooseObject(Class _class,Model model)
            {
              modx.MOF.Instance.Object[] objects=model.getRootSpace().getObjectFactory(_class).getObjects();
              // The first object is the default; a class with no object in the model gives null
              // without a dialog.
              if (objects.length==0) return null;
              modx.MOF.Instance.Object selectedObject = (modx.MOF.Instance.Object)JOptionPane.showInputDialog(null,"Choose a "+_class+" object",_class+" object Selection",JOptionPane.QUESTION_MESSAGE,null, objects,objects[0]);
              return selectedObject;
            }

            /** Saisie d'un name */
            public static  String askName(String title, String defaultName)
            {
              // title is shown as the prompt text and defaultName pre-fills the field; returns
              // null on cancel.
              return JOptionPane.showInputDialog(null,title,defaultName);
            }



}
