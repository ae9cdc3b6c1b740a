// Default metrics of a view type (concreteSyntax): how many classes and associations it shows
addMetric("Classes", concreteSyntax.__classes.length, "", "Number of displayable classes");
addMetric("Associations", concreteSyntax.__associations.length, "", "Number of displayable associations");
