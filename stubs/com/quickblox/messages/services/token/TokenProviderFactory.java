// Stand-in for the TokenProviderFactory interface of the QuickBlox messages SDK, which the registry does
// not serve; the rest of this package (TokenProvider, GcmTokenProviderFactory, ...) is the app's own.
package com.quickblox.messages.services.token;

public interface TokenProviderFactory {
    TokenProvider create();
}
