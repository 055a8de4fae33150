/*
 * Groups fifteen member-less annotation types as nested members of a final class, so applying one
 * only tags a declaration and carries no values.
 */
package org.sybelix.lang.markers;

/**
 * Holder for a set of member-less marker annotations.
 */
public final class Markers {

	public @interface AlphaMarker {
	}

	public @interface BetaMarker {
	}

	public @interface GammaMarker {
	}

	public @interface DeltaMarker {
	}

	public @interface EpsilonMarker {
	}

	public @interface ZetaMarker {
	}

	public @interface EtaMarker {
	}

	public @interface ThetaMarker {
	}

	public @interface IotaMarker {
	}

	public @interface KappaMarker {
	}

	public @interface LambdaMarker {
	}

	public @interface MuMarker {
	}

	public @interface NuMarker {
	}

	public @interface XiMarker {
	}

	public @interface OmicronMarker {
	}

}
