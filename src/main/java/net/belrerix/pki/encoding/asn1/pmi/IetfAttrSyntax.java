/*
 * Represents the IETF attribute syntax: an optional policy authority given as tagged GeneralNames,
 * followed by a sequence of IetfAttrSyntaxValue entries. One constructor parses a sequence that
 * matches the type. The other builds the sequence from a policy authority and a value list. decode
 * chains DER decoding and the parsing constructor. The sequence and the parsed fields are kept
 * side by side, so getASN1Object returns the stored sequence without re-encoding.
 */
package net.belrerix.pki.encoding.asn1.pmi;

import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.encoding.asn1.ASN1Object;
import net.belrerix.pki.encoding.asn1.ASN1TypeManager;
import net.belrerix.pki.encoding.asn1.Sequence;
import net.belrerix.pki.encoding.asn1.SequenceOf;
import net.belrerix.pki.encoding.asn1.SequenceOfType;
import net.belrerix.pki.encoding.asn1.SequenceType;
import net.belrerix.pki.encoding.asn1.TaggedType;
import net.belrerix.pki.encoding.asn1.TaggedValue;
import net.belrerix.pki.encoding.asn1.pki.GeneralNames;

/**
 * IETF属性语法
 */
public final class IetfAttrSyntax {
    /** 属性语法类型 */
    private static final SequenceType type
            = (SequenceType)ASN1TypeManager.getInstance().get("IetfAttrSyntax");
    /** 策略机构类型 */
    private static final TaggedType policyAuthorityType
            = (TaggedType)ASN1TypeManager.getInstance().get("IetfAttrSyntax.policyAuthority");
    /** 属性集类型 */
    private static final SequenceOfType valuesType
            = (SequenceOfType)ASN1TypeManager.getInstance().get("IetfAttrSyntax.values");

    private Sequence value;
    private GeneralNames policyAuthority;
    private ArrayList<IetfAttrSyntaxValue> ietfAttrSyntaxValues;

    /**
     * 从序列创建IETF属性语法对象
     * @param seq IETF属性语法序列对象
     * @throws PkiException 序列格式不匹配时抛出异常
     */
    public IetfAttrSyntax(final Sequence seq) throws PkiException {
        if(!type.match(seq))
            throw new PkiException("not IetfAttrSyntax");
        value = seq;
        
        // The policy authority is optional and stays null when the tagged field is absent;
        // otherwise the inner value is unwrapped as GeneralNames.
        TaggedValue pa = (TaggedValue)seq.get("policyAuthority");
        if(pa!=null)
            policyAuthority = new GeneralNames((SequenceOf)pa.getInnerValue());
        
        // The values field is read without a null check, and each element is wrapped in an
        // IetfAttrSyntaxValue in encoded order.
        SequenceOf values = (SequenceOf)seq.get("values");
        ietfAttrSyntaxValues = new ArrayList<IetfAttrSyntaxValue>();
        for(int i=0; i<values.size(); i++)
            ietfAttrSyntaxValues.add(new IetfAttrSyntaxValue(values.get(i)));
    }

    /**
     * 创建IETF属性语法
     * @param policyAuthority 策略机构
     * @param ietfAttrSyntaxValues IETF属性语法值列表 
     * @throws PkiException 属性语法值列表为空时抛出异常
     */
    public IetfAttrSyntax(final GeneralNames policyAuthority, final List<IetfAttrSyntaxValue> ietfAttrSyntaxValues)
            throws PkiException {
        // The policy authority may be null, while the value list must be non-null but may be
        // empty.
        this.policyAuthority = policyAuthority;
        if(ietfAttrSyntaxValues==null)
            throw new PkiException("ietfAttrSyntaxValues is null");
        value = new Sequence(type);
        // The optional tagged authority comes before the values, as in the type definition.
        if(policyAuthority!=null)
            value.add(new TaggedValue(policyAuthorityType, policyAuthority.getASN1Object()));

        // The values are copied into a new list, so later changes to the caller's list leave this
        // object and its encoded sequence unchanged.
        this.ietfAttrSyntaxValues = new ArrayList<IetfAttrSyntaxValue>();
        SequenceOf values = new SequenceOf(valuesType);
        for(int i=0; i<ietfAttrSyntaxValues.size(); i++) {
            IetfAttrSyntaxValue ietfAttrSyntaxValue = ietfAttrSyntaxValues.get(i);
            this.ietfAttrSyntaxValues.add(ietfAttrSyntaxValue);
            values.add(ietfAttrSyntaxValue.getASN1Object());
        }
        value.add(values);
    }

    /**
     * 从DER编码数据中创建IETF属性语法对象
     * @param der IETF属性语法DER编码数据
     * @return IETF属性语法对象
     * @throws PkiException 解码失败或格式不匹配是抛出异常
     */
    public static IetfAttrSyntax decode(final byte[] der) throws PkiException {
        ASN1Object obj = ASN1Object.decode(der, type);
        // The match is checked again after decoding, before the cast to Sequence.
        if(!type.match((obj)))
            throw new PkiException("not IetfAttrSyntax");
        return new IetfAttrSyntax((Sequence)obj);
    }
    
    /**
     * 获取IETF属性语法的ANS.1数据结构
     * @return IETF属性语法的ANS.1数据结构
     */
    public static SequenceType getASN1Type() {
        return type;
    }
    
    /**
     * 获取IETF属性语法的ANS.1对象
     * @return IETF属性语法的ANS.1对象
     */
    public ASN1Object getASN1Object() {
        return value;
    }
    
    /**
     * 获取策略机构
     * @return 策略机构
     */
    public GeneralNames getPolicyAuthority() {
        return policyAuthority;
    }

    /**
     * 获取属性值列表
     * @return 属性值列表
     */
    public ArrayList<IetfAttrSyntaxValue> getValues() {
        // Returns the internal list; changing it does not change the sequence that getASN1Object
        // returns.
        return ietfAttrSyntaxValues;
    }
}
