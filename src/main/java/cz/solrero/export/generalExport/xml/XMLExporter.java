package cz.solrero.export.generalExport.xml;

import cz.solrero.export.generalExport.XMLExportWriter;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.text.TextExporter;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Abstraktní třída {@link TextExporter} pro XML export.
 */
public abstract class XMLExporter extends TextExporter {

    /**
     * These three fields are set only by initialize; every helper below dereferences documentXML,
     * so none of them may run before initialize has succeeded.
     */
    private Document documentXML;
    private Element rootElement;
    private Element zasilkyElement;

    /**
     * Vrátí jméno kořenového elementu.
     * @return jméno kořenového elementu
     */
    protected abstract String getRootElementName() throws Exception;

    /**
     * Vytvoření elementu.
     */
    protected abstract Element createZasilkyElement() throws Exception;

    /**
     * Export zásilky.
     */
    protected abstract Element exportZasilkaToElement(Zasilka zasilka, int poradoveCislo) throws Exception;

    /**
     * Ukončení exportu.
     */
    protected abstract String finishExportProcess();

    
    /**
     * Inicializace.
     * Založení {@code documentXML}.
     * Vytvoření rootElement.
     */
    @Override
    protected String initialize() {
        String result = null;
        try {
            DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
            this.documentXML = docBuilder.newDocument();
            // The root element is appended before createZasilkyElement runs, so the subclass can
            // already reach it through getRootElement.
            this.rootElement = documentXML.createElement(getRootElementName());
            this.documentXML.appendChild(rootElement);
            this.zasilkyElement = createZasilkyElement();
        } catch (Exception e) {
            e.printStackTrace();
            result = e.getLocalizedMessage();
        }
        return result;
    }

    /**
     * Vrátí rootElement.
     * @return rootElement
     */
    protected Element getRootElement() {
        return this.rootElement;
    }

    protected Element getZasilkyElement() {
        return this.zasilkyElement;
    }

    /**
     * Vytvoří element z {@code elementName}.
     * @param elementName jméno nového elementu
     * @return vytvořený element
     */
    protected Element createElement(String elementName) {
        return this.documentXML.createElement(elementName);
    }

    /**
     * Vloží do elementu {@code element} text {@code insertedText}.
     * @param element vkládaný element
     * @param insertedText vkládaný text
     */
    protected void insertTextIntoElement(Element element, String insertedText) {
        // Null or whitespace-only text becomes an empty text node, so the element is still
        // written, just empty.
        Text textNode = this.documentXML.createTextNode(initString(insertedText));
        element.appendChild(textNode);
    }

    /**
     * Vloží do elementu {@code element} atribut {@code nameOfAttribute} s hodnotou {@code attributeText}.
     * @param element ukládaný element
     * @param nameOfAttribute jméno atributu
     * @param attributeText text atributu
     */
    protected void insertAttributeIntoElement(Element element, String nameOfAttribute, String attributeText) {
        element.setAttribute(nameOfAttribute, attributeText);
    }

    /**
     * Vloží do elementu atributy se jmény {@code nameOfAttributes} a hodnotami {@code attributeTexts}.
     */
    @SuppressWarnings("unchecked")
    protected void insertAttributesIntoElement(Element element, List<String> nameOfAttributes, List<String> attributeTexts) {
        // Names and values are paired by index; the value list must be at least as long as the
        // name list, and extra values are ignored.
        for (int i = 0; i < nameOfAttributes.size(); i++) {
            insertAttributeIntoElement(element, nameOfAttributes.get(i).toString(), attributeTexts.get(i).toString());
        }
    }

    /**
     * Vytvoří element s atributy a vloží ho do {@code parentElement}.
     */
    @SuppressWarnings("unchecked")
    protected void createAttributesElementIntoElement(Element parentElement, String elementName, List nameOfAttributes, List attributeTexts) {
        Element element = createElement(elementName);
        insertElementIntoElement(parentElement, element);
        insertAttributesIntoElement(element, nameOfAttributes, attributeTexts);
    }


    /**
     * Vloží element {@code insertedElement} do {@code parentElement}.
     */
    protected void insertElementIntoElement(Element parentElement, Element insertedElement) {
        parentElement.appendChild(insertedElement);
    }

    /**
     * Vytvoří element s textem a vloží ho do {@code parentElement}.
     */
    protected void createTextElementIntoElement(Element parentElement, String elementName, String insertedText) {
        Element element = createElement(elementName);
        insertElementIntoElement(parentElement, element);
        insertTextIntoElement(element, insertedText);
    }
    
    /**
     * Prázdný nebo null text nahradí prázdným řetězcem.
     */
    private String initString(String text) {
        // Blank text is dropped entirely rather than trimmed; non-blank text keeps its surrounding
        // spaces, e.g. " A " stays " A ".
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        return text;
    }

    /**
     * Export dokončen a úspěšný.
     * @param zasilkaCount celkový počet zásilek k exportu
     * @return vrací null
     * @throws Exception
     */
    @Override
    protected String successful(int zasilkaCount) throws Exception {
        // The subclass completes its tree before serialization; its returned string is ignored
        // here.
        finishExportProcess();

        TransformerFactory transfac = TransformerFactory.newInstance();
        Transformer trans = transfac.newTransformer();
        // The whole document is serialized into memory with an XML declaration, UTF-8 encoding and
        // indentation, and only then handed to the writer.
        trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        trans.setOutputProperty(OutputKeys.INDENT, "yes");

        StringWriter stringWriter = new StringWriter();
        StreamResult result = new StreamResult(stringWriter);
        DOMSource source = new DOMSource(this.documentXML);
        trans.transform(source, result);
        getWriter().writeXMLContent(stringWriter);
        return null;
    }

    /**
     * Exportuje zásilku do elementu zásilek.
     * @param zasilka konkrétní zásilka
     * @param poradoveCislo pořadové číslo zásilky
     * @return null
     * @throws Exception
     */
    @Override
    protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception {
        // Shipments are appended in call order under the element from createZasilkyElement; the
        // null result means no warnings are reported.
        Element zasilkaElement = exportZasilkaToElement(zasilka, poradoveCislo);
        this.zasilkyElement.appendChild(zasilkaElement);
        return null;
    }


    @Override
    public XMLExportWriter getWriter() {
        // The cast requires the configured writer to be an XMLExportWriter; any other writer fails
        // here with ClassCastException.
        return (XMLExportWriter) super.getWriter();
    }

 }
