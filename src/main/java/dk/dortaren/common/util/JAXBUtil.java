package dk.dortaren.common.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class JAXBUtil {

    /**
     * Utility function for manually marshalling a JAXB object to a {@link String}.
     * The name space and element root name map to the annotations in an object, i.e. @XmlRootElement(name = ..., namespace = ...)
     * 
     * @param <T> class type that can be marshaled
     * @param element the object to be marshaled
     * @param namespace namespace to be used by the marshaled type
     * @param rootElement root element name to be used by the marshaled type
     * @return Type {@link String} of the marshaled JAXB object, or null if element is null.
     * @throws JAXBException
     */
    public static <T> String marshallJAXB(T element, String namespace, String rootElement) throws JAXBException {
        if (element == null) {
            return null;
        }
        // Built from the runtime class, so subclasses marshal with their own mappings. This class
        // keeps no context between calls.
        JAXBContext jaxbContext = JAXBContext.newInstance(element.getClass());
        Marshaller marshaller = jaxbContext.createMarshaller();
        // JAXB_FRAGMENT leaves out the XML declaration, so the result can be embedded in another
        // document.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
        // Wrapping in a JAXBElement with the given QName means the type needs no @XmlRootElement,
        // and the element name comes from namespace and rootElement.
        @SuppressWarnings("unchecked")
        JAXBElement<T> jaxbElement = new JAXBElement<T>(new QName(namespace, rootElement), (Class<T>) element.getClass(),
                element);
        StringWriter stringwriter = new StringWriter();
        marshaller.marshal(jaxbElement, stringwriter);

        return stringwriter.toString();
    }

    /**
     * Utility function for manually unmarshalling a JAXB object from its string representation.
     * The name space and element root name used for unmarshalling is defined on the class
     * which the string representation should be unmarshalled into. The namespaces and elements in the string should match it.
     * @param <T> class type that can be unmarshaled
     * @param classElement the class to unmarshal into
     * @param serializedElement the string representation to be unmarshaled
     * @return Type {@link JAXBElement<T>} of the unmarshaled JAXB object.
     * @throws JAXBException
     */
    public static <T> JAXBElement<T> unmarshallJAXB(final Class<T> classElement, final String serializedElement) throws JAXBException {
        // A null serializedElement throws NullPointerException here.
        StringReader stringReader = new StringReader(serializedElement);
        JAXBContext jaxbContext = JAXBContext.newInstance(classElement);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // A fresh factory each call, so the settings below apply only to this reader.
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        // No DTDs or external entities in the input
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader xmlStreamReader;
        try {
            xmlStreamReader = xmlInputFactory.createXMLStreamReader(stringReader);
        } catch (XMLStreamException e) {
            // Stream setup errors are rethrown as JAXBException so callers handle one exception
            // type.
            throw new JAXBException(e);
        }
        // Unmarshalling by declared type does not check the root element name against the class.
        // The wrapper carries the QName that was read.
        return unmarshaller.unmarshal(xmlStreamReader, classElement);
    }

}
