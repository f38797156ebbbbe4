/*
 * Declares ASN.1 object identifiers as interface constants, most built by appending arcs to a few
 * roots with branch, so each child reads as its parent plus a dot and the given arcs. Interface
 * fields are static and final and initialize in textual order on first use, which is why each
 * parent is declared before its children. A malformed string here would make ASN1ObjectIdentifier
 * throw during that initialization, failing access to the whole interface. Some names are aliases
 * of others and refer to the same object.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface PkcsObjectIds {

    /**
     * Root for the entries below; rsaEncryption resolves to 1.2.840.113549.1.1.1 and sha224WithRsa
     * to 1.2.840.113549.1.1.14.
     */
    public static final ASN1ObjectIdentifier pkcs1 = new ASN1ObjectIdentifier("1.2.840.113549.1.1");

    public static final ASN1ObjectIdentifier rsaEncryption = pkcs1.branch("1");

    public static final ASN1ObjectIdentifier md2WithRsa = pkcs1.branch("2");

    public static final ASN1ObjectIdentifier md4WithRsa = pkcs1.branch("3");

    public static final ASN1ObjectIdentifier md5WithRsa = pkcs1.branch("4");

    public static final ASN1ObjectIdentifier sha1WithRsa = pkcs1.branch("5");

    public static final ASN1ObjectIdentifier rsaOaepEncryptionSet = pkcs1.branch("6");

    /**
     * rsaesOaep resolves to 1.2.840.113549.1.1.7, just after rsaOaepEncryptionSet at arc 6.
     */
    public static final ASN1ObjectIdentifier rsaesOaep = pkcs1.branch("7");

    public static final ASN1ObjectIdentifier mgf1 = pkcs1.branch("8");

    public static final ASN1ObjectIdentifier pSpecified = pkcs1.branch("9");

    /**
     * Arc 10 under pkcs1 gives 1.2.840.113549.1.1.10; arcs 11 to 13 follow, and SHA-224 comes last
     * at arc 14.
     */
    public static final ASN1ObjectIdentifier rsassaPss = pkcs1.branch("10");

    public static final ASN1ObjectIdentifier sha256WithRsa = pkcs1.branch("11");

    public static final ASN1ObjectIdentifier sha384WithRsa = pkcs1.branch("12");

    public static final ASN1ObjectIdentifier sha512WithRsa = pkcs1.branch("13");

    public static final ASN1ObjectIdentifier sha224WithRsa = pkcs1.branch("14");

    public static final ASN1ObjectIdentifier pkcs3 = new ASN1ObjectIdentifier("1.2.840.113549.1.3");

    /**
     * dhKeyAgreement resolves to 1.2.840.113549.1.3.1.
     */
    public static final ASN1ObjectIdentifier dhKeyAgreement = pkcs3.branch("1");

    public static final ASN1ObjectIdentifier pkcs5 = new ASN1ObjectIdentifier("1.2.840.113549.1.5");

    /**
     * Declaration order here is not arc order: arc 4 is declared before arc 3, and arc 6 before
     * arc 10.
     */
    public static final ASN1ObjectIdentifier pbeWithMd2AndDes = pkcs5.branch("1");

    public static final ASN1ObjectIdentifier pbeWithMd2AndRc2 = pkcs5.branch("4");

    public static final ASN1ObjectIdentifier pbeWithMd5AndDes = pkcs5.branch("3");

    public static final ASN1ObjectIdentifier pbeWithMd5AndRc2 = pkcs5.branch("6");

    public static final ASN1ObjectIdentifier pbeWithSha1AndDes = pkcs5.branch("10");

    public static final ASN1ObjectIdentifier pbeWithSha1AndRc2 = pkcs5.branch("11");

    /**
     * PBES2 takes arc 13 and PBKDF2 arc 12, so these two are not in arc order.
     */
    public static final ASN1ObjectIdentifier pbes2 = pkcs5.branch("13");
    public static final ASN1ObjectIdentifier pbkdf2 = pkcs5.branch("12");

    /**
     * This root lacks the ".1" after 113549, so desEde3Cbc resolves to 1.2.840.113549.3.7, not
     * under pkcs1.
     */
    public static final ASN1ObjectIdentifier encryptionAlgorithms = new ASN1ObjectIdentifier("1.2.840.113549.3");

    public static final ASN1ObjectIdentifier desEde3Cbc = encryptionAlgorithms.branch("7");

    /**
     * rc2Cbc is arc 2, 1.2.840.113549.3.2, though declared after arc 7.
     */
    public static final ASN1ObjectIdentifier rc2Cbc = encryptionAlgorithms.branch("2");

    /**
     * Sibling root of encryptionAlgorithms; md2Digest resolves to 1.2.840.113549.2.2.
     */
    public static final ASN1ObjectIdentifier digestAlgorithms = new ASN1ObjectIdentifier("1.2.840.113549.2");

    public static final ASN1ObjectIdentifier md2Digest = digestAlgorithms.branch("2");

    public static final ASN1ObjectIdentifier md4Digest = digestAlgorithms.branch("4");

    /**
     * MD5 is arc 5, giving 1.2.840.113549.2.5; MD4 above is arc 4.
     */
    public static final ASN1ObjectIdentifier md5Digest = digestAlgorithms.branch("5");
    /**
     * The HMAC entries take consecutive arcs 7 to 11, so hmacSha512 is 1.2.840.113549.2.11.
     */
    public static final ASN1ObjectIdentifier hmacSha1 = digestAlgorithms.branch("7");
    public static final ASN1ObjectIdentifier hmacSha224 = digestAlgorithms.branch("8");
    public static final ASN1ObjectIdentifier hmacSha256 = digestAlgorithms.branch("9");
    public static final ASN1ObjectIdentifier hmacSha384 = digestAlgorithms.branch("10");
    public static final ASN1ObjectIdentifier hmacSha512 = digestAlgorithms.branch("11");

    /**
     * The content types are written as full strings rather than branches; pkcs7Data and
     * pkcs7EncryptedData differ only in the final arc, 1 against 6.
     */
    public static final ASN1ObjectIdentifier pkcs7Data = new ASN1ObjectIdentifier("1.2.840.113549.1.7.1");

    public static final ASN1ObjectIdentifier pkcs7SignedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.2");

    public static final ASN1ObjectIdentifier pkcs7EnvelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.3");

    public static final ASN1ObjectIdentifier pkcs7SignedAndEnvelopedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.4");

    public static final ASN1ObjectIdentifier pkcs7DigestedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.5");

    public static final ASN1ObjectIdentifier pkcs7EncryptedData = new ASN1ObjectIdentifier("1.2.840.113549.1.7.6");

    /**
     * Root for attributes; emailAddress resolves to 1.2.840.113549.1.9.1 and
     * extendedCertificateAttributes to 1.2.840.113549.1.9.9.
     */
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

    /**
     * Arcs jump from 9 to 13 here; friendlyName is 1.2.840.113549.1.9.20.
     */
    public static final ASN1ObjectIdentifier signingDescription = pkcs9.branch("13");
    public static final ASN1ObjectIdentifier extensionRequest = pkcs9.branch("14");
    public static final ASN1ObjectIdentifier smimeCapabilities = pkcs9.branch("15");
    public static final ASN1ObjectIdentifier friendlyName = pkcs9.branch("20");
    public static final ASN1ObjectIdentifier localKeyId = pkcs9.branch("21");
    /**
     * A two-arc branch gives 1.2.840.113549.1.9.22.1, the same value x509Certificate builds from
     * certTypes below, as a separate object.
     */
    public static final ASN1ObjectIdentifier x509CertType = pkcs9.branch("22.1");
    public static final ASN1ObjectIdentifier certTypes = pkcs9.branch("22");
    /**
     * This resolves to 1.2.840.113549.1.9.22.1, and the next line resolves to
     * 1.2.840.113549.1.9.22.2. certTypes must stay declared above both.
     */
    public static final ASN1ObjectIdentifier x509Certificate = certTypes.branch("1");
    public static final ASN1ObjectIdentifier sdsiCertificate = certTypes.branch("2");
    /**
     * x509Crl resolves to 1.2.840.113549.1.9.23.1.
     */
    public static final ASN1ObjectIdentifier crlTypes = pkcs9.branch("23");
    public static final ASN1ObjectIdentifier x509Crl = crlTypes.branch("1");
    /**
     * Three arcs at once give 1.2.840.113549.1.9.16.3.9, beside cms3DesWrap and cmsRc2Wrap under
     * 16.3.
     */
    public static final ASN1ObjectIdentifier pwriKek = pkcs9.branch("16.3.9");

    /**
     * These three fall under the arc 15 of smimeCapabilities, for example canNotDecryptAny is
     * 1.2.840.113549.1.9.15.2, but are built from pkcs9 directly.
     */
    public static final ASN1ObjectIdentifier preferSignedData = pkcs9.branch("15.1");

    public static final ASN1ObjectIdentifier canNotDecryptAny = pkcs9.branch("15.2");

    public static final ASN1ObjectIdentifier smimeCapabilitiesVersions = pkcs9.branch("15.3");

    /**
     * Written as a full string instead of pkcs9.branch("16.1"), which would give the same value;
     * ctAuthData resolves to 1.2.840.113549.1.9.16.1.2.
     */
    public static final ASN1ObjectIdentifier smimeContentTypes = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.1");

    public static final ASN1ObjectIdentifier ctAuthData = smimeContentTypes.branch("2");

    public static final ASN1ObjectIdentifier ctTstInfo = smimeContentTypes.branch("4");

    public static final ASN1ObjectIdentifier ctCompressedData = smimeContentTypes.branch("9");
    /**
     * Higher arcs continue the same root, so ctTimestampedData is 1.2.840.113549.1.9.16.1.31.
     */
    public static final ASN1ObjectIdentifier ctAuthEnvelopedData = smimeContentTypes.branch("23");
    public static final ASN1ObjectIdentifier ctTimestampedData = smimeContentTypes.branch("31");

    /**
     * Children resolve under 16.6; for example, proofOfOrigin is 1.2.840.113549.1.9.16.6.1.
     */
    public static final ASN1ObjectIdentifier commitmentTypeIds = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.6");

    public static final ASN1ObjectIdentifier proofOfOrigin = commitmentTypeIds.branch("1");

    public static final ASN1ObjectIdentifier proofOfReceipt = commitmentTypeIds.branch("2");

    public static final ASN1ObjectIdentifier proofOfDelivery = commitmentTypeIds.branch("3");

    public static final ASN1ObjectIdentifier proofOfSender = commitmentTypeIds.branch("4");

    public static final ASN1ObjectIdentifier proofOfApproval = commitmentTypeIds.branch("5");

    public static final ASN1ObjectIdentifier proofOfCreation = commitmentTypeIds.branch("6");

    /**
     * Children resolve under 16.2; for example, signingCertificateV2 is 1.2.840.113549.1.9.16.2.47.
     */
    public static final ASN1ObjectIdentifier smimeAttributes = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2");

    /**
     * receiptRequest is 1.2.840.113549.1.9.16.2.1; contentIdentifier, arc 7, is declared after arc
     * 47.
     */
    public static final ASN1ObjectIdentifier receiptRequest = smimeAttributes.branch("1");
    public static final ASN1ObjectIdentifier contentHint = smimeAttributes.branch("4");
    public static final ASN1ObjectIdentifier msgSigDigest = smimeAttributes.branch("5");
    public static final ASN1ObjectIdentifier contentReference = smimeAttributes.branch("10");
    public static final ASN1ObjectIdentifier encrypKeyPref = smimeAttributes.branch("11");
    public static final ASN1ObjectIdentifier signingCertificate = smimeAttributes.branch("12");
    public static final ASN1ObjectIdentifier signingCertificateV2 = smimeAttributes.branch("47");
    public static final ASN1ObjectIdentifier contentIdentifier = smimeAttributes.branch("7");

    /**
     * The ets entries take arcs 14 to 27 in order, so etsArchiveTimestamp is
     * 1.2.840.113549.1.9.16.2.27.
     */
    public static final ASN1ObjectIdentifier signatureTimeStampToken = smimeAttributes.branch("14");
    public static final ASN1ObjectIdentifier etsSigPolicyId = smimeAttributes.branch("15");
    public static final ASN1ObjectIdentifier etsCommitmentType = smimeAttributes.branch("16");
    public static final ASN1ObjectIdentifier etsSignerLocation = smimeAttributes.branch("17");
    public static final ASN1ObjectIdentifier etsSignerAttr = smimeAttributes.branch("18");
    public static final ASN1ObjectIdentifier etsOtherSigCert = smimeAttributes.branch("19");
    public static final ASN1ObjectIdentifier etsContentTimestamp = smimeAttributes.branch("20");
    public static final ASN1ObjectIdentifier etsCertificateRefs = smimeAttributes.branch("21");
    public static final ASN1ObjectIdentifier etsRevocationRefs = smimeAttributes.branch("22");
    public static final ASN1ObjectIdentifier etsCertValues = smimeAttributes.branch("23");
    public static final ASN1ObjectIdentifier etsRevocationValues = smimeAttributes.branch("24");
    public static final ASN1ObjectIdentifier etsEscTimeStamp = smimeAttributes.branch("25");
    public static final ASN1ObjectIdentifier etsCertCrlTimestamp = smimeAttributes.branch("26");
    public static final ASN1ObjectIdentifier etsArchiveTimestamp = smimeAttributes.branch("27");

    /**
     * Aliases that point at the same objects as the ets fields above, so they must stay below
     * them; sigPolicyId and etsSigPolicyId are one instance.
     */
    public static final ASN1ObjectIdentifier sigPolicyId = etsSigPolicyId;
    public static final ASN1ObjectIdentifier commitmentType = etsCommitmentType;
    public static final ASN1ObjectIdentifier signerLocation = etsSignerLocation;
    public static final ASN1ObjectIdentifier otherSigCert = etsOtherSigCert;

    /**
     * These two sit under 16.5, while cms3DesWrap and cmsRc2Wrap further down sit under 16.3.
     */
    public static final ASN1ObjectIdentifier spqEtsUri = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.5.1");
    public static final ASN1ObjectIdentifier spqEtsUnotice = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.5.2");

    /**
     * Root for the bag and PBE entries below; safeContentsBag resolves to
     * 1.2.840.113549.1.12.10.1.6.
     */
    public static final ASN1ObjectIdentifier pkcs12 = new ASN1ObjectIdentifier("1.2.840.113549.1.12");

    /**
     * This resolves to 1.2.840.113549.1.12.10.1. keyBag is then 1.2.840.113549.1.12.10.1.1.
     */
    public static final ASN1ObjectIdentifier pkcs12BagTypes = pkcs12.branch("10.1");

    public static final ASN1ObjectIdentifier keyBag = pkcs12BagTypes.branch("1");

    public static final ASN1ObjectIdentifier pkcs8ShroudedKeyBag = pkcs12BagTypes.branch("2");

    public static final ASN1ObjectIdentifier certBag = pkcs12BagTypes.branch("3");

    public static final ASN1ObjectIdentifier crlBag = pkcs12BagTypes.branch("4");

    public static final ASN1ObjectIdentifier secretBag = pkcs12BagTypes.branch("5");

    public static final ASN1ObjectIdentifier safeContentsBag = pkcs12BagTypes.branch("6");

    /**
     * Arc 1 under pkcs12 gives 1.2.840.113549.1.12.1; pbeWithShaAnd128BitRc4 is then
     * 1.2.840.113549.1.12.1.1 and pbeWithShaAnd40BitRc2Cbc ends at arc 6.
     */
    public static final ASN1ObjectIdentifier pkcs12Pbe = pkcs12.branch("1");

    public static final ASN1ObjectIdentifier pbeWithShaAnd128BitRc4 = pkcs12Pbe.branch("1");
    public static final ASN1ObjectIdentifier pbeWithShaAnd40BitRc4 = pkcs12Pbe.branch("2");
    public static final ASN1ObjectIdentifier pbeWithShaAnd3KeyTripleDesCbc = pkcs12Pbe.branch("3");
    public static final ASN1ObjectIdentifier pbeWithShaAnd2KeyTripleDesCbc = pkcs12Pbe.branch("4");
    public static final ASN1ObjectIdentifier pbeWithShaAnd128BitRc2Cbc = pkcs12Pbe.branch("5");
    public static final ASN1ObjectIdentifier pbeWithShaAnd40BitRc2Cbc = pkcs12Pbe.branch("6");

    /**
     * Full strings under 16.3: cms3DesWrap ends in arc 6 and cmsRc2Wrap in arc 7.
     */
    public static final ASN1ObjectIdentifier cms3DesWrap = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.6");

    public static final ASN1ObjectIdentifier cmsRc2Wrap = new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.3.7");

}
