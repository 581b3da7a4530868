package iuap.uitemplate.translate;

/** Stand-in for the UI-template translator: JSON data to entity and entity to JSON by a template. */
public interface ITranslateDataService {
	Object translateJSONToEntityByTemplateAndJsonData(String templateInfo, String headData, String className);
	Object translateEntityToJSONByTemplate(String templateInfo, Object entity);
}
