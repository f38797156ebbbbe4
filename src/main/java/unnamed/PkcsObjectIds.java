package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * Interface constants are initialised in the order they are written. A constant built with branch
 * must stay below the constant it branches from.
 */
public interface PkcsObjectIds {

    public static final ASN1ObjectIdentifier pkcs1 = new ASN1ObjectIdentifier("1.2.840.113549.1.1");

    /**
     * branch appends arcs to the parent, so this is 1.2.840.113549.1.1.1.
     */
    public static final ASN1ObjectIdentifier rsaEncryption = pkcs1.branch("1");

    public static final ASN1ObjectIdentifier md2WithRsa = pkcs1.branch("2");

    public static final ASN1ObjectIdentifier md4WithRsa = pkcs1.branch("3");

    public static final ASN1ObjectIdentifier md5WithRsa = pkcs1.branch("4");

    public static final ASN1ObjectIdentifier sha1WithRsa = pkcs1.branch("5");

    public static final ASN1ObjectIdentifier rsaesOaep = pkcs1.branch("6");

    public static final ASN1ObjectIdentifier mgf1 = pkcs1.branch("7");

    public static final ASN1ObjectIdentifier pSpecified = pkcs1.branch("8");

    public static final ASN1ObjectIdentifier rsassaPss = pkcs1.branch("9");

    public static final ASN1ObjectIdentifier sha256WithRsa = pkcs1.branch("10");

    public static final ASN1ObjectIdentifier sha384WithRsa = pkcs1.branch("11");

    public static final ASN1ObjectIdentifier sha512WithRsa = pkcs1.branch("12");

    public static final ASN1ObjectIdentifier sha224WithRsa = pkcs1.branch("13");

    public static final ASN1ObjectIdentifier sha512_224WithRsa = pkcs1.branch("14");

    public static final ASN1ObjectIdentifier pkcs3 = new ASN1ObjectIdentifier("1.2.840.113549.1.3");

    public static final ASN1ObjectIdentifier dhKeyAgreement = pkcs3.branch("1");

    public static final ASN1ObjectIdentifier pkcs5 = new ASN1ObjectIdentifier("1.2.840.113549.1.5");

    /**
     * Each value comes from its branch argument, not from where it sits in the list. These entries
     * are not in arc order.
     */
    public static final ASN1ObjectIdentifier pbeWithMd2AndDes = pkcs5.branch("1");

    public static final ASN1ObjectIdentifier pbeWithMd5AndDes = pkcs5.branch("4");

    public static final ASN1ObjectIdentifier pbeWithMd2AndRc2 = pkcs5.branch("3");

    public static final ASN1ObjectIdentifier pbeWithMd5AndRc2 = pkcs5.branch("6");

    public static final ASN1ObjectIdentifier pbeWithSha1AndDes = pkcs5.branch("10");

    public static final ASN1ObjectIdentifier pbeWithSha1AndRc2 = pkcs5.branch("11");

    /**
     * The Variant11 name takes arc 13, and Variant12 takes arc 12.
     */
    public static final ASN1ObjectIdentifier pbeWithSha1Variant11 = pkcs5.branch("13");
    public static final ASN1ObjectIdentifier pbeWithSha1Variant12 = pkcs5.branch("12");

    public static final ASN1ObjectIdentifier encryptionAlgorithms = new ASN1ObjectIdentifier("1.2.840.113549.3");

    public static final ASN1ObjectIdentifier desCbc = encryptionAlgorithms.branch("7");

    public static final ASN1ObjectIdentifier rc2Cbc = encryptionAlgorithms.branch("2");

    public static final ASN1ObjectIdentifier digestAlgorithms = new ASN1ObjectIdentifier("1.2.840.113549.2");

    public static final ASN1ObjectIdentifier md2Digest = digestAlgorithms.branch("2");

    public static final ASN1ObjectIdentifier md5Digest = digestAlgorithms.branch("4");

    /**
     * The name's number differs from the arc. The arc is 5, giving 1.2.840.113549.2.5.
     */
    public static final ASN1ObjectIdentifier digestVariant4 = digestAlgorithms.branch("5");
    public static final ASN1ObjectIdentifier hmacSha1 = digestAlgorithms.branch("7");
    public static final ASN1ObjectIdentifier digestVariant8 = digestAlgorithms.branch("8");
    public static final ASN1ObjectIdentifier digestVariant9 = digestAlgorithms.branch("9");
    public static final ASN1ObjectIdentifier digestVariant10 = digestAlgorithms.branch("10");
    public static final ASN1ObjectIdentifier digestVariant11 = digestAlgorithms.branch("11");

    /**
     * The PKCS #7 content types are written as full literals rather than branched from a shared
     * parent.
     */
    public static final ASN1ObjectIdentifier pkcs7Data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");

    public static final ASN1ObjectIdentifier pkcs7SignedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");

    public static final ASN1ObjectIdentifier pkcs7EnvelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.3");

    public static final ASN1ObjectIdentifier pkcs7SignedAndEnvelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.4");

    public static final ASN1ObjectIdentifier pkcs7DigestedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.5");

    public static final ASN1ObjectIdentifier pkcs7Variant6 = new ASN1ObjectIdentifier("1.2.840.113549.1.7.6");

    public static final ASN1ObjectIdentifier pkcs9 = new ASN1ObjectIdentifier("1.2.840.113549.1.9");

    public static final ASN1ObjectIdentifier emailAddress = pkcs9.branch("1");

    public static final ASN1ObjectIdentifier unstructuredName = pkcs9.branch("2");

    public static final ASN1ObjectIdentifier contentType = pkcs9.branch("3");

    public static final ASN1ObjectIdentifier messageDigest = pkcs9.branch("4");

    public static final ASN1ObjectIdentifier signingTime = pkcs9.branch("5");

    public static final ASN1ObjectIdentifier countersignature = pkcs9.branch("6");

    public static final ASN1ObjectIdentifier challengePassword = pkcs9.branch("7");

    public static final ASN1ObjectIdentifier unstructuredAddress = pkcs9.branch("8");

    public static final ASN1ObjectIdentifier extendedCertificateAttributes = pkcs9.branch("9");

    public static final ASN1ObjectIdentifier pkcs9Attribute13 = pkcs9.branch("13");
    public static final ASN1ObjectIdentifier pkcs9Attribute14 = pkcs9.branch("14");
    public static final ASN1ObjectIdentifier pkcs9Attribute15 = pkcs9.branch("15");
    public static final ASN1ObjectIdentifier pkcs9Attribute20 = pkcs9.branch("20");
    public static final ASN1ObjectIdentifier pkcs9Attribute21 = pkcs9.branch("21");
    /**
     * A multi-arc argument appends both arcs, giving 1.2.840.113549.1.9.22.1.
     */
    public static final ASN1ObjectIdentifier pkcs9Attribute22_1 = pkcs9.branch("22.1");
    public static final ASN1ObjectIdentifier pkcs9Attribute22 = pkcs9.branch("22");
    /**
     * This resolves to 1.2.840.113549.1.9.22.1, and the next line resolves to
     * 1.2.840.113549.1.9.22.2. pkcs9Attribute22 must stay declared above both.
     */
    public static final ASN1ObjectIdentifier pkcs9Attribute22_1_1 = pkcs9Attribute22.branch("1");
    public static final ASN1ObjectIdentifier pkcs9Attribute22_1_2 = pkcs9Attribute22.branch("2");
    public static final ASN1ObjectIdentifier pkcs9Attribute23 = pkcs9.branch("23");
    /**
     * This resolves to 1.2.840.113549.1.9.23.1.
     */
    public static final ASN1ObjectIdentifier pkcs9Attribute23_1 = pkcs9Attribute23.branch("1");
    /**
     * This resolves to 1.2.840.113549.1.9.16.3.9.
     */
    public static final ASN1ObjectIdentifier pkcs9Attribute16_3_9 = pkcs9.branch("16.3.9");

    public static final ASN1ObjectIdentifier pkcs9Attribute15_1 = pkcs9.branch("15.1");

    public static final ASN1ObjectIdentifier pkcs9Attribute15_2 = pkcs9.branch("15.2");

    public static final ASN1ObjectIdentifier pkcs9Attribute15_3 = pkcs9.branch("15.3");

    /**
     * Written as a literal, not as pkcs9.branch("16.1"), although it has the same arcs.
     */
    public static final ASN1ObjectIdentifier smimeAttributes = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.1");

    public static final ASN1ObjectIdentifier smimeAttribute2 = smimeAttributes.branch("2");

    public static final ASN1ObjectIdentifier smimeAttribute4 = smimeAttributes.branch("4");

    public static final ASN1ObjectIdentifier smimeAttribute9 = smimeAttributes.branch("9");
    public static final ASN1ObjectIdentifier smimeAttribute23 = smimeAttributes.branch("23");
    public static final ASN1ObjectIdentifier smimeAttribute31 = smimeAttributes.branch("31");

    /**
     * Children resolve under 16.6; for example, smimeAlgorithm1 is 1.2.840.113549.1.9.16.6.1.
     */
    public static final ASN1ObjectIdentifier smimeAlgorithms = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.6");

    public static final ASN1ObjectIdentifier smimeAlgorithm1 = smimeAlgorithms.branch("1");

    public static final ASN1ObjectIdentifier smimeAlgorithm2 = smimeAlgorithms.branch("2");

    public static final ASN1ObjectIdentifier smimeAlgorithm3 = smimeAlgorithms.branch("3");

    public static final ASN1ObjectIdentifier smimeAlgorithm4 = smimeAlgorithms.branch("4");

    public static final ASN1ObjectIdentifier smimeAlgorithm5 = smimeAlgorithms.branch("5");

    public static final ASN1ObjectIdentifier smimeAlgorithm6 = smimeAlgorithms.branch("6");

    /**
     * Children resolve under 16.2; for example, esCertAttribute47 is 1.2.840.113549.1.9.16.2.47.
     */
    public static final ASN1ObjectIdentifier esCertAttributes = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2");

    public static final ASN1ObjectIdentifier esCertAttribute1 = esCertAttributes.branch("1");
    public static final ASN1ObjectIdentifier esCertAttribute4 = esCertAttributes.branch("4");
    public static final ASN1ObjectIdentifier esCertAttribute5 = esCertAttributes.branch("5");
    public static final ASN1ObjectIdentifier esCertAttribute10 = esCertAttributes.branch("10");
    public static final ASN1ObjectIdentifier esCertAttribute11 = esCertAttributes.branch("11");
    public static final ASN1ObjectIdentifier esCertAttribute12 = esCertAttributes.branch("12");
    public static final ASN1ObjectIdentifier esCertAttribute47 = esCertAttributes.branch("47");
    public static final ASN1ObjectIdentifier esCertAttribute7 = esCertAttributes.branch("7");

    public static final ASN1ObjectIdentifier esCertAttribute14 = esCertAttributes.branch("14");
    public static final ASN1ObjectIdentifier esCertAttribute15 = esCertAttributes.branch("15");
    public static final ASN1ObjectIdentifier esCertAttribute16 = esCertAttributes.branch("16");
    public static final ASN1ObjectIdentifier esCertAttribute17 = esCertAttributes.branch("17");
    public static final ASN1ObjectIdentifier esCertAttribute18 = esCertAttributes.branch("18");
    public static final ASN1ObjectIdentifier esCertAttribute19 = esCertAttributes.branch("19");
    public static final ASN1ObjectIdentifier esCertAttribute20 = esCertAttributes.branch("20");
    public static final ASN1ObjectIdentifier esCertAttribute21 = esCertAttributes.branch("21");
    public static final ASN1ObjectIdentifier esCertAttribute22 = esCertAttributes.branch("22");
    public static final ASN1ObjectIdentifier esCertAttribute23 = esCertAttributes.branch("23");
    public static final ASN1ObjectIdentifier esCertAttribute24 = esCertAttributes.branch("24");
    public static final ASN1ObjectIdentifier esCertAttribute25 = esCertAttributes.branch("25");
    public static final ASN1ObjectIdentifier esCertAttribute26 = esCertAttributes.branch("26");
    public static final ASN1ObjectIdentifier esCertAttribute27 = esCertAttributes.branch("27");

    /**
     * The aliases hold the same objects as attributes 15, 16, 17 and 19, so identity checks match
     * either name. Attribute 18 has no alias.
     */
    public static final ASN1ObjectIdentifier esCertAlias1 = esCertAttribute15;
    public static final ASN1ObjectIdentifier esCertAlias2 = esCertAttribute16;
    public static final ASN1ObjectIdentifier esCertAlias3 = esCertAttribute17;
    public static final ASN1ObjectIdentifier esCertAlias4 = esCertAttribute19;

    /**
     * These two sit under 16.5, while smimeKeyWrap3 and smimeKeyWrap4 further down sit under 16.3.
     */
    public static final ASN1ObjectIdentifier smimeKeyWrap1 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.5.1");
    public static final ASN1ObjectIdentifier smimeKeyWrap2 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.5.2");

    public static final ASN1ObjectIdentifier pkcs12 = new ASN1ObjectIdentifier("1.2.840.113549.1.12");

    /**
     * This resolves to 1.2.840.113549.1.12.10.1. pkcs12Bag1 is then 1.2.840.113549.1.12.10.1.1.
     */
    public static final ASN1ObjectIdentifier pkcs12Bags = pkcs12.branch("10.1");

    public static final ASN1ObjectIdentifier pkcs12Bag1 = pkcs12Bags.branch("1");

    public static final ASN1ObjectIdentifier pkcs12Bag2 = pkcs12Bags.branch("2");

    public static final ASN1ObjectIdentifier pkcs12Bag3 = pkcs12Bags.branch("3");

    public static final ASN1ObjectIdentifier pkcs12Bag4 = pkcs12Bags.branch("4");

    public static final ASN1ObjectIdentifier pkcs12Bag5 = pkcs12Bags.branch("5");

    public static final ASN1ObjectIdentifier pkcs12Bag6 = pkcs12Bags.branch("6");

    /**
     * This resolves to 1.2.840.113549.1.12.1, and its children add one more arc.
     */
    public static final ASN1ObjectIdentifier pkcs12Pbe = pkcs12.branch("1");

    public static final ASN1ObjectIdentifier pkcs12PbeAlg1 = pkcs12Pbe.branch("1");
    public static final ASN1ObjectIdentifier pkcs12PbeAlg2 = pkcs12Pbe.branch("2");
    public static final ASN1ObjectIdentifier pkcs12PbeAlg3 = pkcs12Pbe.branch("3");
    public static final ASN1ObjectIdentifier pkcs12PbeAlg4 = pkcs12Pbe.branch("4");
    public static final ASN1ObjectIdentifier pkcs12PbeAlg5 = pkcs12Pbe.branch("5");
    public static final ASN1ObjectIdentifier pkcs12PbeAlg6 = pkcs12Pbe.branch("6");

    public static final ASN1ObjectIdentifier smimeKeyWrap3 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.6");

    public static final ASN1ObjectIdentifier smimeKeyWrap4 = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.7");

}
