// IMSLD2ANEMA : builds an anema model from the chosen IMS_LD model,
// an Actor for each learner and staff role, an Activity for each learning and support activity
var imsld=Shell.selectModel(root.IMS_LD);
var anema=root.anema.__models.addModel(imsld.__name+'_anema');
var copy=function (objects, factory) {
	for (var i=0; i<objects.length; i++)
		factory.addObject(objects[i].__name);
};
copy(imsld.__learnerObjects.__contents, anema.__ActorObjects);
copy(imsld.__staffObjects.__contents, anema.__ActorObjects);
copy(imsld.__learning_activityObjects.__contents, anema.__ActivityObjects);
copy(imsld.__support_activityObjects.__contents, anema.__ActivityObjects);
Packages.modx.gui.MainFrame.mainFrame.setEditedObject(anema);
