// Stand-in for a Chinese-to-pinyin splitter's setting (app.split) that no registry serves under this
// name: PLAIN gives the readings without tone marks or numbers.
package app.split.format;

public enum OutputFormat {
	PLAIN
}
