package talritro.francais.haitien.tools;

import java.io.IOException;

/**
 * Decodes the text that TranslationUtils keeps hidden. Those strings stay hidden on purpose, so
 * this decodes nothing: decode throws, and decodeToText then gives "".
 */
final class Decoder {

	/**
	 * Every call throws, so callers only ever see an IOException.
	 */
	static byte[] decode(String encoded) throws IOException {
		throw new IOException("not decoded");
	}
}
