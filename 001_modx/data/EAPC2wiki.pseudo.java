// EAPC2wiki : writes a wiki text of the chosen EAPC model, its activities with their description, then its roles
var eapc=Shell.selectModel(root.EAPC);
var wiki='= '+eapc.__name+' =\n';
var activities=eapc.__ActivityObjects.__contents;
for (var i=0; i<activities.length; i++)
	wiki+='== '+activities[i].__name+' ==\n'+activities[i].description+'\n';
wiki+='== Roles ==\n';
var roles=eapc.__RoleObjects.__contents;
for (var i=0; i<roles.length; i++)
	wiki+='* '+roles[i].__name+'\n';
var file=chooseFileForSave('wiki');
if (file!=null)
	Files.saveContentInFile(wiki, file);
print(wiki);
