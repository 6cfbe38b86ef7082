/*
 * Tests a value against a bound object using one of three checks chosen by kind. Kind 12 compares
 * an entry's header bytes with those of the first entry in a registry's sorted set. Kind 13
 * matches a host name against a name that may start with "*.". Any other kind checks whether a TLS
 * signature scheme suits the signature algorithm of the bound certificate.
 */
package ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.function.Predicate;

import p6.ConnectionIdEntry;

import connectionid.ConnectionIdRegistry;

import keyset.SignatureHolder;
import tech.kwik.agent15.TlsConstants.SignatureScheme;

/**
 * kind selects the test. object is the bound value and event the tested one. The result is false
 * unless a branch sets it true. The torrent and DHT kinds (0-11) are not here: their classes exist nowhere.
 */
public final class FilterPredicate implements Predicate {

    public final int kind;
    public final Object object;

    public FilterPredicate(Object object, int kind) {
        this.kind = kind;
        this.object = object;
    }

    @Override
    public final boolean test(Object event) {
        boolean validation = false;
        switch (kind){
            case 12:
                ConnectionIdRegistry registry = (ConnectionIdRegistry) this.object;
                ConnectionIdEntry it = (ConnectionIdEntry)event;
                // first() throws NoSuchElementException when the registry's set is empty, and the
                // cast requires entries to be a ConcurrentSkipListSet.
                validation = Arrays.equals(it.header, ((ConnectionIdEntry) ((ConcurrentSkipListSet) registry.entries).first()).header);
                break;
            case 13:
                if (((String)this.object) == null || ((String)event) == null || ((String)this.object).trim().isEmpty() || ((String)event).trim().isEmpty()) {
                    throw new IllegalArgumentException("can't be null or empty");
                }
                // Example: "a.example.org" matches "*.example.org" through its part after the
                // first dot, and also matches "*.a.example.org" through exactMatch, so a wildcard
                // pattern also accepts the bare name.
                if(((String)event).startsWith("*.")){
                    boolean parentMatches = false;
                    int i = ((String)this.object).indexOf('.');
                    // i > 0 rules out names with no dot or with a leading dot, and such names can
                    // then only match through exactMatch.
                    if (i > 0) {
                        parentMatches = (((String)this.object).substring(i + 1)).equals(((String)event).substring(2));
                    }
                    boolean exactMatch = ((String)this.object).equals(((String)event).substring(2));
                    validation = parentMatches || exactMatch;
                }else{
                    validation = ((String)this.object).equals(((String)event));
                }
                break;
            default:
                SignatureHolder holder = (SignatureHolder) this.object;
                SignatureScheme scheme = (SignatureScheme) event;
                String algorithm = holder.certificate.getSigAlgName();
                String lowerCaseAlgorithm = algorithm.toLowerCase();
                // The test uses the lower-cased algorithm name, so SHA256withRSA allows only the
                // two RSA-PSS schemes. An algorithm naming neither RSA nor ECDSA leaves the result
                // false.
                if(lowerCaseAlgorithm.contains("withrsa")){
                    validation = Collections.unmodifiableList(new ArrayList(Arrays.asList(new SignatureScheme[]{SignatureScheme.rsa_pss_rsae_sha256, SignatureScheme.rsa_pss_rsae_sha384}))).contains(scheme);
                }else if(lowerCaseAlgorithm.contains("withecdsa")){
                    validation = SignatureScheme.ecdsa_secp256r1_sha256 == scheme;
                }
                break;

        }
        return validation;
    }
}
