/*
 * XMLBeans type for a base64-valued signature value that also carries an optional Id attribute.
 * Every accessor locks the object's monitor and calls check_orphaned before touching the backing
 * store. It then reads, adds or removes the attribute under the name in PROPERTY_QNAME.
 */
package org.w3.x2000.x09.xmldsig.impl;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.impl.values.JavaBase64HolderEx;
import org.w3.x2000.x09.xmldsig.SignatureValueType;

/**
 * An XML SignatureValueType(@http://www.w3.org/2000/09/xmldsig#).
 *
 * This is a complex type.
 */
public class SignatureValueTypeImpl extends JavaBase64HolderEx implements SignatureValueType {
    private static final long serialVersionUID = 1L;

    public SignatureValueTypeImpl(SchemaType sType) {
        super(sType, true);
    }
    
    protected SignatureValueTypeImpl(SchemaType sType, boolean b) {
        super(sType, b);
    }
    
    /**
     * Empty namespace URI: Id is matched as an unqualified attribute.
     */
    private static final QName[] PROPERTY_QNAME = {
        new QName("", "Id"),
    };

    /**
     * Gets the "Id" attribute.
     */
    public java.lang.String getId() {
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(PROPERTY_QNAME[0]);
            // Returns null when the attribute is absent, so an empty string and an unset Id stay
            // distinct.
            return (target == null ? null : target.getStringValue());
        }
    }
    

    /**
     * Tests whether the "Id" attribute is set.
     */
    public boolean isSetId() {
        synchronized (monitor()) {
            check_orphaned();
            return get_store().find_attribute_user(PROPERTY_QNAME[0]) != null;
        }
    }
    

    /**
     * Sets the "Id" attribute.
     */
    public void setId(java.lang.String id) {
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.SimpleValue target = null;
            target = (org.apache.xmlbeans.SimpleValue)get_store().find_attribute_user(PROPERTY_QNAME[0]);
            // The attribute is created on first set, so setId works whether or not Id already
            // exists.
            if (target == null) {
                target = (org.apache.xmlbeans.SimpleValue)get_store().add_attribute_user(PROPERTY_QNAME[0]);
            }
            target.setStringValue(id);
        }
    }
    

    /**
     * Unsets the "Id" attribute.
     */
    public void unsetId() {
        synchronized (monitor()) {
            check_orphaned();
            // Afterwards getId and xgetId return null and isSetId returns false.
            get_store().remove_attribute(PROPERTY_QNAME[0]);
        }
    }
    

    /**
     * Gets (as xml) the "Id" attribute.
     */
    public org.apache.xmlbeans.XmlID xgetId() {
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlID target = null;
            target = (org.apache.xmlbeans.XmlID)get_store().find_attribute_user(PROPERTY_QNAME[0]);
            // Returns the live typed attribute or null.
            return target;
        }
    }
    

    /**
     * Sets (as xml) the "Id" attribute.
     */
    public void xsetId(org.apache.xmlbeans.XmlID id) {
        synchronized (monitor()) {
            check_orphaned();
            org.apache.xmlbeans.XmlID target = null;
            target = (org.apache.xmlbeans.XmlID)get_store().find_attribute_user(PROPERTY_QNAME[0]);
            if (target == null) {
                target = (org.apache.xmlbeans.XmlID)get_store().add_attribute_user(PROPERTY_QNAME[0]);
            }
            // Copies the value of the given XmlID into this object's own attribute node.
            target.set(id);
        }
    }
    
}
