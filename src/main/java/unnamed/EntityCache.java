package unnamed;

// Object cache of entities by class and id.
public interface EntityCache {

    <T> void initCache(Class<T> clazz);

    <T, ID> T get(Class<T> clazz, ID id);

    <T, ID> void put(Class<T> clazz, ID id, T value);

    <T> void clearClass(Class<T> clazz);

    void clearAll();

    <T, ID> void remove(Class<T> clazz, ID id);

    <T, ID> T moveKey(Class<T> clazz, ID oldId, ID newId);

    <T> int sizeOf(Class<T> clazz);

    int totalSize();
}
