// Stand-in for the Fabric SDK's kit type (a service module handed to Fabric.with).
// It is a stand-in: it holds nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
