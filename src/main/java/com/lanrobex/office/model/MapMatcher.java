/*
 * Matches a child by looking up its namespace-qualified name in a map of handlers, so one matcher
 * covers many tag names under one namespace id.
 */
package com.lanrobex.office.model;

import java.util.HashMap;

public class MapMatcher extends ElementMatcher {

    protected HashMap<String, Parent> elementMap;

    public MapMatcher(int nsId, HashMap<String, Parent> map) {
        super(nsId, null, null);
        this.elementMap = map;
    }

    public MapMatcher(int nsId, HashMap<String, Parent> map, boolean lenient) {
        super(nsId, null, null, lenient);
        this.elementMap = map;
    }

    @Override
    public boolean matches(String tag, XmlHandler handler, Parent[] list) {
        Namespace currentNamespace = handler.findNamespaceById(this.namespaceId);
        String fullName = Parent.qualify(tag, currentNamespace);
        if (this.elementMap.containsKey(fullName)) {
            list[0] = this.elementMap.get(fullName);
            return true;
        } else {
            // Cleared on a miss, so a caller that reuses the array never sees a stale handler.
            list[0] = null;
            return false;
        }
    }

}
