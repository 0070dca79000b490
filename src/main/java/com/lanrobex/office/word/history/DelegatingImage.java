/*
 * Wraps an ImageSource and forwards getMimeType and openStream to whichever delegate it holds at
 * the moment of the call. Swapping the delegate through setDelegate or replaceDelegate therefore
 * redirects every later call without replacing the wrapper itself.
 */
package com.lanrobex.office.word.history;

import com.lanrobex.office.word.chars.ImageSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image wrapper that supports replacing the delegate.
 * <p/>
 *
 */
public class DelegatingImage implements ImageSource {

    private static final long serialVersionUID = -4846803326803979315L;

    ImageSource delegate;

    public DelegatingImage(ImageSource delegate) {
        this.delegate = delegate;
    }

    public ImageSource getDelegate() {
        return delegate;
    }

    @Override
    public String getMimeType() {
        return delegate.getMimeType();
    }

    public ImageSource getWrappedDelegate() {
        return this.delegate;
    }

    @Override
    public InputStream openStream() throws IOException {
        return delegate.openStream();
    }

    /**
     * Does the same assignment as setDelegate but is reachable only inside the package; a null
     * here makes getMimeType and openStream throw NullPointerException.
     */
    void replaceDelegate(ImageSource newDelegate) {
        delegate = newDelegate;
    }

    public void setDelegate(ImageSource delegate) {
        this.delegate = delegate;
    }
}
