/*
 * Shows a MOF instance model inside the browser: pageDisplay builds a page with an editable name
 * field, a selector that creates new objects of a chosen metaclass, and a clickable list of every
 * object in the model, while lineDisplay gives a one-line label for use in lists. Both register
 * listeners on the wrapped model, so the page is rebuilt, or the label text reset, when the model
 * changes. A rebuild always empties the browser first and then calls displayElements again.
 */
package modx.gui.MOF.Instance;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import modx.MOF.Instance.ObjectFactory;
import modx.core.ModxAdapter;
import modx.core.ModxEvent;
import modx.core.ModxListener;
import modx.core.ModxObject;
import modx.gui.BrowserItem;
import modx.gui.MOF.Model.SelectMetaObjectButton;
import modx.gui.SelectButtonListener;

public class Model extends BrowserItem implements NameInterface {

	private modx.MOF.Instance.Model model;

	ModxAdapter listener = null;

	/**
	 * The element is cast to an instance model; if the cast fails the field is left null, which
	 * pageDisplay turns into an error page.
	 */
	public Model(ModxObject element) {
		super(element);
		try {
			model = (modx.MOF.Instance.Model) element;
		} catch (Exception e) {
			model = null;
		}
	}

	public String getName() {
		return model.getName();
	}

	public void setName(String name) {
		model.setName(name);
	}

	public void pageDisplay() {
		if (model == null) {
			browser.setTitle("Error");
			browser
					.addLabel("Element to display is null or is not a model");
			return;
		}
		// Any add, insert, remove or set event on the model clears the browser and redraws the
		// whole page, so the object list stays in step with the model.
		listener = new ModxAdapter() {
			@Override
			public void addPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}

			@Override
			public void insertAtPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}

			@Override
			public void removePerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}

			@Override
			public void setPerformed(ModxEvent event) {
				browser.emptyAll();
				displayElements();
			}
		};
		browser.addGUIListenerToAModxObject(model, listener);
		displayElements();
	}

	public Component lineDisplay() {
		JLabel label = browser.addLabel("model " + model.getName());
		// Only set events are handled here, so the label follows renames but not additions or
		// removals.
		ModxListener subListener = new ModxAdapter() {
			@Override
			public void setPerformed(ModxEvent event) {
				label.setText("model " + model.getName());
			}
		};
		browser.addGUIListenerToAModxObject(model, subListener);
		return label;
	}

	public void displayElements() {
		browser.setTitle(model.getPackage() + " model");
		String name = "Model " + model.getName();
		NameInterface _this = this;
		Utilities.addNameField(_this, browser);

		final modx.MOF.Instance.Model _model = model;
		// lets the user pick a metaclass and creates a new object of that type
		SelectMetaObjectButton selector = new SelectMetaObjectButton(
				" Create an object of type ... ");
		selector.setListener(new SelectButtonListener() {
			public void objectSelected(ModxObject object) {
				// Selections other than a metaclass are ignored, as is a metaclass for which the
				// root space returns no factory; otherwise one object is added and the page is
				// rebuilt to list it.
				if (object instanceof modx.MOF.Model.Class) {
					ObjectFactory objectFactory = _model.getRootSpace()
							.getObjectFactory((modx.MOF.Model.Class) object);
					if (objectFactory != null) {
						objectFactory.addObject();
						Model.this.browser.emptyAll();
						Model.this.displayElements();
					}
				}
			}
		});

		browser.add(selector);
		browser.addRC();
		browser.addLabel("All Objects :");
		browser.addRC();

		modx.MOF.Instance.Object[] objects = model.getAllObjects();
		for (int i = 0; i < objects.length; i++) {
			final modx.MOF.Instance.Object current = objects[i];
			Component component = browser.lineDisplayItem(objects[i]);
			browser.addRC();

			// Clicking an object's line makes the browser display that object in place of the
			// model.
			component.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					browser.changeItem(current);
				}
			});
		}
	}
}
