package dressing.model.persistence.mappers;

/**
 * Gives the mappers used to store the model.
 */
public class MapperProvider {

	private static XmlMapper xmlMapper;

	/**
	 * Synchronized so that all callers share a single XStream.
	 */
	public static synchronized XmlMapper getXmlMapper() {
		if (xmlMapper == null)
			xmlMapper = new XmlMapper();
		return xmlMapper;
	}
}
