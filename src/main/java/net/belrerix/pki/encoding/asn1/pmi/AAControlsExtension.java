/*
 * Builds or decodes the value of an attribute-authority controls extension as a sequence typed by
 * the registered "AAControls" schema. The public constructor adds only the fields it is given, and
 * the private one decodes DER. Either way the getters read fields by name from that same sequence,
 * which getASN1Object also returns, so built and decoded objects answer alike.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.ObjectIdentifier;
import net.belrerix.pki.encoding.asn1.ObjectIdentifierType;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.ExtensionObject;

public final class AAControlsExtension extends ExtensionObject{
    
	private static final SequenceType type = (SequenceType)ASN1TypeManager.getInstance().get("AAControls");
	
    private Sequence seq;
    
    public AAControlsExtension(int pathLenConstraint,List<String> excludedAttrs,
    		List<String> permittedAttrs,boolean permitUnSpecified)
    		throws PkiException{
    	this.seq=new Sequence(type);
    	// A negative argument leaves pathLenConstraint out, so getPathLenConstraint later reports
    	// -1. Zero is kept as a real limit.
    	if(pathLenConstraint>=0)
    		seq.add(new net.belrerix.pki.encoding.asn1.Integer(pathLenConstraint));
    	// context-specific tags [0] and [1]
    	if(excludedAttrs!=null)
    		seq.add(new TaggedValue(128, 0, true, getOids(excludedAttrs)));
    	// A null list omits the field, and getPermittedAttrs then returns null. An empty list is
    	// encoded as an empty sequence and read back as an empty list.
    	if(permittedAttrs!=null)
    		seq.add(new TaggedValue(128, 1, true, getOids(permittedAttrs)));
    	// The flag is always written last, so every sequence this constructor builds holds it even
    	// when both lists are null.
    	seq.add(net.belrerix.pki.encoding.asn1.Boolean.valueOf(permitUnSpecified));
    }
    
    private AAControlsExtension(byte data[])throws PkiException{
        this.seq=(Sequence)ASN1Object.decode(data, type);
    }
    
    public static AAControlsExtension decode(byte data[])throws PkiException{
        return new AAControlsExtension(data);
    }
    
    public static SequenceType getASN1Type(){
        return type;
    }
    
    /**
     * Returns null when the tagged field is absent, and otherwise the dotted-string form of each
     * object identifier in encoded order. Each element is cast, so an element that is not an
     * ObjectIdentifier raises ClassCastException.
     */
    private ArrayList<String> getAttrs(TaggedValue tv) throws PkiException
    {
    	if(tv==null)
    		return null;
    	ArrayList<String> oids=new ArrayList<String>();
    	SequenceOf oidsVal=(SequenceOf)tv.getInnerValue();
    	for(int i=0,len=oidsVal.size();i<len;i++)
    	{
    		oids.add(((ObjectIdentifier)oidsVal.get(i)).getString());
    	}
    	return oids;
    }
    
    private SequenceOf getOids(List<String> list)throws PkiException
    {
    	// List order is kept in the encoded sequence, so getAttrs returns the identifiers in the
    	// order they were given.
    	SequenceOf oids=new SequenceOf(new SequenceOfType(ObjectIdentifierType.getInstance()));
    	for(String oid:list)
    	{
    		oids.add(new ObjectIdentifier(oid));
    	}
    	return oids;
    }
    
    @Override
    public ASN1Object getASN1Object()throws PkiException{
        return seq;
    }
    
    public ArrayList<String> getExcludedAttrs() throws PkiException
    {
    	return getAttrs((TaggedValue)seq.get("excludedAttrs"));
    }
    
    /**
     * Built with 2, this returns 2. Built with -1, the field is absent and -1 comes back. A
     * decoded negative value is rejected rather than returned, so -1 only ever means absent.
     */
    public int getPathLenConstraint() throws PkiException
    {
    	ASN1Object pathLen=seq.get("pathLenConstraint");
    	if(pathLen==null)
    		return -1;
    	int pl=((net.belrerix.pki.encoding.asn1.Integer)pathLen).getIntegerValue();
    	if(pl<0)
    		throw new PkiException("pathLenConstraint < 0");
    	return pl;
    }
    
    
    public boolean getPermitUnSpecified()throws PkiException
    {
    	net.belrerix.pki.encoding.asn1.Boolean b=(net.belrerix.pki.encoding.asn1.Boolean)seq.get("permitUnSpecified");
    	return b.isTrue();
    }
    
    public ArrayList<String> getPermittedAttrs() throws PkiException
    {
    	return getAttrs((TaggedValue)seq.get("permittedAttrs"));
    }
}
