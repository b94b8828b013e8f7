package common;

/** Gives the schema version of the content database, which the update files are published for. */
public interface DatabaseVersionProvider {

    int getDatabaseVersion();
}
