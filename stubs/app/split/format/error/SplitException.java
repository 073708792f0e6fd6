// Stand-in for a Chinese-to-pinyin splitter's error (app.split) that no registry serves under this
// name: an output format that pinyin4j cannot give.
package app.split.format.error;

public class SplitException extends Exception {

	public SplitException(Throwable cause) {
		super(cause);
	}
}
