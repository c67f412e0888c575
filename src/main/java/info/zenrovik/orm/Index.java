/*
 * Data holder pairing an index kind, where UNIQUE is the only one, with an FCMap.
 */
package info.zenrovik.orm;

public class Index {
    public IndexType type;

    public FCMap fcMap;

    public enum IndexType {
        UNIQUE
    }
}
