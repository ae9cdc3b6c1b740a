// Default metrics of a model diagram: how many elements and links it shows
addMetric("Elements", diagram.visualElements().length, "", "Number of elements shown");
addMetric("Links", diagram.visualLinks().length, "", "Number of links shown");
