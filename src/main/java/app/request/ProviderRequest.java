package app.request;

import java.util.List;

/** A content provider to query: its authority, package, query and accepted certificate lists. */
public final class ProviderRequest {
    public final String authority;
    public final String packageName;
    public final String query;
    /** Lists of certificates, or null to read them from the array resource certificatesResId. */
    public final List<List<byte[]>> certificates;
    public final int certificatesResId;

    public ProviderRequest(String authority, String packageName, String query, List<List<byte[]>> certificates, int certificatesResId) {
        this.authority = authority;
        this.packageName = packageName;
        this.query = query;
        this.certificates = certificates;
        this.certificatesResId = certificatesResId;
    }
}
