// Stand-in for a Chinese-to-pinyin splitter's setting (app.split) that no registry serves under this
// name: DATA gives the readings in upper case, as the index letters need them.
package app.split.format;

public enum DictionaryData {
	DATA
}
