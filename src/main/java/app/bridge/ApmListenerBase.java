package app.bridge;

import com.solvavo.apm.IKonyAPMProvider;

import java.util.Hashtable;

import org.json.JSONObject;

/** An APM listener that ignores every occurrence; subclasses take the ones they report. */
public class ApmListenerBase implements IKonyAPMProvider {

	public void onFormEvent(String appId, String type, String formId, JSONObject metaData) {
	}

	public void onUrlEvent(String url, Hashtable table, String widgetId) {
	}

	public void onSubEvent(String eventType, String subEventType, JSONObject metaData) {
	}

	public void onException(Throwable t) {
	}
}
