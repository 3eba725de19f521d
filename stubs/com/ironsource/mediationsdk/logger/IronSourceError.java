// Stand-in for the ironSource SDK (ad service, not rebuilt): the error type of its listener.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
