/*
 * Keeps one application-wide list of Template objects, created empty when the application starts
 * and replaceable through the setter.
 */
package silver.mahar.mememe;

import android.app.Application;

import java.util.ArrayList;

public class TemplateApplication extends Application {

	private ArrayList<Template> templateList;
	
	@Override
	public void onCreate() {
		super.onCreate();
		if (templateList == null)
			templateList = new ArrayList<Template>();
	}
	
	public void setTemplateList(ArrayList<Template> templates) {
		this.templateList = templates;
	}
	
	public ArrayList<Template> getTemplateList() {
		return templateList;
	}
	
	/**
	 * Recreates the list if it was set to null; the assert runs only when assertions are enabled.
	 */
	public void addTemplate(Template t) {
		assert(t != null);
		if (templateList == null) {
			templateList = new ArrayList<Template>();
		}
		templateList.add(t);
	}
}
