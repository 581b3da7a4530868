package com.galnovex.uap.sns.protocol.parser;

/**
 * How a packet body is compressed on the wire.
 */
public enum CompressStrategy {
	none, zip, gzip
}
