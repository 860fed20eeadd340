/*
 * Converts one exported record. It copies the record's map and rewrites its base-data references,
 * both single and multi-valued and also inside entry rows, through RouteMapping. If any reference
 * changed, the record and its entry rows get ids hashed from the data sources they depend on, and
 * number and name get a suffix. convert fixes the order: doConvert, then setBillId, then
 * ensureUnique. The changed flag, relyAllDataSource and currentEntry are filled during doConvert
 * and read after it. A changed record puts its new id into RouteMapping, so later records that
 * refer to it are rewritten too.
 */
package kd.isc.iscb.platform.core.dts.replica;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IBasedataField;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.id.ID;
import kd.isc.iscb.platform.core.util.CollectionUtils;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.misc.Hash;
import kd.isc.iscb.util.misc.Pair;

/**
 * <p>默认规则：
 *   <ul>
 *     <li>对于依赖对象：如果 id 没找到，就不用修改，否则取映射后的 id</li>
 *     <li>对于主资源：
 *       <ul>
 *         <li>依赖资源相同时 id 相同，否则需要修改 id 以确保唯一性</li>
 *       </ul>
 *     </li>
 *   </ul>
 * </p>
 */
public class DefaultRoute implements ResourceRoute {

    protected final MainEntityType _entityType;
    protected final String _entity;
    protected final Map<String, Object> _data;
    protected final Object srcId;
    /**
     * Set when any reference is rewritten and never reset. After that, every later entry row and
     * the bill id are also treated as changed.
     */
    protected volatile boolean changed = false;
    protected final RouteMapping route;
    /**
     * Holds the data-source ids this record depends on, keyed by field name, or by field name plus
     * the entry position inside entries. Only these values feed the hashed ids.
     */
    protected final Map<String, Object> relyAllDataSource;
    protected CurrentEntryInfo currentEntry;
    /**
     * Entry rows converted while changed was still false. They get hashed ids at the end if the
     * record turns out to be changed.
     */
    protected List<Pair<Map<String, Object>, IDataEntityType>> noConvertEntryRow;
    /**
     * Fixed suffix for unique fields. When it is null, each field gets a freshly generated suffix.
     */
    private final String suffix;

    public DefaultRoute(String entity, Map<String, Object> data, RouteMapping route, String suffix) {
        this._entity = entity;
        this._entityType = EntityMetadataCache.getDataEntityType(entity);
        this._data = data;
        this.route = route;
        // Reads the id and leaves the caller's map whole. srcId is formatted by whether the id
        // property is a LongProp, so it matches the keys used in RouteMapping.
        this.srcId = formatBillId(data.get("id"));
        this.relyAllDataSource = new HashMap<>(16);
        this.currentEntry = new CurrentEntryInfo();
        this.noConvertEntryRow = new ArrayList<>();
        this.suffix = suffix;
    }

    @Override
    public ConvertResult convert() {
        // The copy is shallow. Top-level keys of the caller's map stay untouched, but entry rows
        // and multi-language maps are shared and edited in place.
        Map<String, Object> data = copyMap();

        // setBillId and ensureUnique must run after doConvert, because both read changed, and the
        // hash also reads relyAllDataSource.
        doConvert(_entityType, data);
        setBillId(data);
        ensureUnique(data);

        return new ConvertResult(changed, data);
    }

    protected Map<String, Object> copyMap() {
        Map<String, Object> data = new HashMap<>(_data.size());
        data.putAll(_data);
        return data;
    }

    /**
     * Called for the header type and again for each entry row type. Property kinds other than the
     * three tested here are left as they are.
     */
    protected void doConvert(IDataEntityType entityType, Map<String, Object> data) {
        for (IDataEntityProperty p : entityType.getProperties()) {
            if (p instanceof MulBasedataProp) {
                convertMulBaseData(data, (MulBasedataProp) p);
            } else if (p instanceof BasedataProp) {
                convertBaseData(data, (BasedataProp) p);
            } else if (p instanceof EntryProp) {
                convertEntry(data, (EntryProp) p);
            }
        }
        // convertEntryId has an effect only once currentEntry is outside any entry, so rows
        // collected before a later change still get new ids.
        convertEntryId();

    }

    /**
     * Every element is converted to the referenced key type before lookup. The list is always
     * stored back, so unmapped elements keep their converted form.
     */
    private void convertMulBaseData(Map<String, Object> data, MulBasedataProp p) {
        String name = p.getName();
        Object value = data.get(name);
        if (value == null) return;

        List<?> list = CollectionUtils.toList(value);
        List<Object> values = new ArrayList<>(list.size());

        String entity = p.getComplexType().getName();
        boolean isLong = p.getComplexType().getPrimaryKey() instanceof LongProp;
        for (Object v : list) {
            Object src = formatId(isLong, v);

            Object tar = route.getTargetValue(entity, src);
            if (tar != null) {
                changed = true;
                values.add(tar);
            } else  {
                values.add(src);
            }
            // Whether this counts as a data-source reference is decided by the base entity id, not
            // by the complex type name.
            recordRelyDatasourceId(p, p.getBaseEntityId(), src, tar);
        }

        data.put(name, values);
    }

    private void convertBaseData(Map<String, Object> data, BasedataProp p) {
        String bdEntity;
        // An ItemClassProp reads its target entity from the record's own type field, so it can
        // differ from record to record.
        if (p instanceof ItemClassProp) {
            ItemClassProp itemClassProp = (ItemClassProp) p;
            bdEntity = D.s(data.get(itemClassProp.getTypePropName()));
        } else {
            bdEntity = p.getBaseEntityId();
        }
        String propIdName = p.getRefIdPropName();
        Object originalId = data.get(propIdName);
        boolean isLong = p.getRefIdProp() instanceof LongProp;
        Object src = formatId(isLong, originalId);
        Object tar = route.getTargetValue(bdEntity, src);
        if (tar != null) {
            changed = true;
            data.put(propIdName, tar);
            // The object field is overwritten only if the export carried it. An absent key is not
            // added.
            if (data.containsKey(p.getName())) {
                data.put(p.getName(), tar);
            }
        }
        // Recorded whether or not a mapping exists, so an unmapped data-source id still feeds the
        // hash.
        recordRelyDatasourceId(p, bdEntity, src, tar);
    }

    private void recordRelyDatasourceId(IBasedataField p, String entityNumber, Object src, Object tar) {
        if ("isc_data_source".equals(entityNumber)) {
            // The mapped id is preferred, so records pointing at the same target data source hash
            // alike.
            Object id = tar == null ? src : tar;
            if (currentEntry.isEntry()) {
                relyAllDataSource.put(p.getName() + "[" + currentEntry.getSeq() + "]", id);
            } else {
                relyAllDataSource.put(p.getName(), id);
            }
        }
    }

    private void convertEntry(Map<String, Object> data, EntryProp p) {
        String name = p.getName();
        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get(name);
        // 根据是否变化，生成 entry id
        if (!CollectionUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                currentEntry.putName(name, i);
                IDataEntityType type = p.getItemType();
                doConvert(type, map);
                // 明细依赖数据源更变化时，需要重置明细ID
                if (changed) {
                    Object id = generateEntryId(map, type);
                    map.put("id", id);
                    map.put("$id", id);
                } else {
                    noConvertEntryRow.add(new Pair<>(map, type));
                }
            }
        }
        currentEntry.popName();
    }

    private void convertEntryId() {
        if (!currentEntry.isEntry() && (!noConvertEntryRow.isEmpty() && changed)) {
            for (Pair<Map<String, Object>, IDataEntityType> pair : noConvertEntryRow) {
                Map<String, Object> row = pair.getA();
                IDataEntityType type = pair.getB();
                Object id = generateEntryId(row, type);
                row.put("id",id);
                row.put("$id",id);
            }
        }
    }

    /**
     * Keys are sorted so the hash does not depend on HashMap order. For example, {ds: 5, line[0]:
     * 7} hashes 5, 7, srcId and the row's old id, joined by newlines. The Hash.mur64 result is
     * passed through Math.abs.
     */
    protected Object generateEntryId(Map<String, Object> row, IDataEntityType type) {
        List<String> keyList = new ArrayList<>(relyAllDataSource.size());
        for (String key : relyAllDataSource.keySet()) {
            keyList.add(key);
        }
        Collections.sort(keyList);
        StringBuilder hashString = new StringBuilder();
        for (String key : keyList) {
            hashString.append(relyAllDataSource.get(key)).append('\n');
        }
        hashString.append(D.s(srcId)).append('\n');
        hashString.append(D.s(row.get("id")));
        Long hashid = Math.abs(Hash.mur64(hashString.toString().getBytes(StandardCharsets.UTF_8)));
        // Returned as a Long or a String to match the row type's primary key.
        return type.getPrimaryKey() instanceof LongProp ? hashid : D.s(hashid);
    }

    /**
     * A changed record gets a repeatable id and adds the mapping from srcId to that id, so later
     * references to it are remapped. An unchanged record keeps srcId in its normalised form.
     */
    protected void setBillId(Map<String, Object> data) {
        if (changed) {
            Object target = generateHashId();
            setIds(data, target);
            route.addRoute(_entity, srcId, target);
        } else {
            data.put("id", srcId);
        }
    }

    /**
     * Uses the same recipe as generateEntryId but without a row id. For example, dependencies {ds:
     * 5} and srcId 42 hash the text 5, newline, 42. The same dependencies and source id therefore
     * give the same id on every import.
     */
    protected Object generateHashId() {
        List<String> keyList = new ArrayList<>(relyAllDataSource.size());
        for (String key : relyAllDataSource.keySet()) {
            keyList.add(key);
        }
        Collections.sort(keyList);
        StringBuilder hashString = new StringBuilder();
        for (String key : keyList) {
            hashString.append(relyAllDataSource.get(key)).append('\n');
        }
        hashString.append(D.s(srcId));
        Long hashid = Math.abs(Hash.mur64(hashString.toString().getBytes(StandardCharsets.UTF_8)));
        boolean isLong = _entityType.getProperty("id") instanceof LongProp;
        return isLong ? hashid : D.s(hashid);
    }

    public void setIds(Map<String, Object> data, Object target) {
        data.put("id", target);
        data.put("$id", target);
        // masterid is reset only when it is present, and it is kept equal to the new id.
        if (data.containsKey("masterid")) {
            data.put("masterid", target);
        }
    }

    /**
     * Runs only for a changed record. Of the unique fields, only those the entity actually
     * declares get a suffix.
     */
    protected void ensureUnique(Map<String, Object> data) {
        if (!changed) return;

        Set<String> fields = getUniqueFields();

        for (String field : fields) {
            DynamicProperty property = _entityType.getProperty(field);
            if (property != null) {
                setFieldValue(data, property.getName());
            }
        }
    }

    protected Set<String> getUniqueFields() {
        Set<String> set = new HashSet<>();
        set.add("number");
        set.add("name");
        return set;
    }

    /**
     * The value is trimmed and cut to 45 characters before "_" and the suffix are added. For
     * example, a 50-character number keeps its first 45 characters. Without a fixed suffix, each
     * call draws a new one, so number and name get different suffixes.
     */
    private void setFieldValue(Map<String, Object> map, String field) {
        Object value = map.get(field);
        String suffix = this.suffix == null ? generateRandValue() : this.suffix;
        if (value instanceof Map) {
            // 多语言字段
            Map<String, Object> languageValues = (Map<String, Object>) value;
            languageValues.replaceAll((k, v) -> trim(v, 45) + "_" + suffix);
        } else if (value != null) {
            map.put(field, trim(value, 45) + "_" + suffix);
        }
    }

    private String trim(Object v, int maxLength) {
        if (v == null) return "";
        String s = v.toString().trim();
        if (s.length() <= maxLength) return s;
        return s.substring(0, maxLength);
    }

    private String generateRandValue() {
        String name = Hash.mur16(UUID.randomUUID());
        char c = name.charAt(0);
        // 首字符不是字母时平移为字母
        if (c < 'A') {
            name = (char) (c + 23) + name.substring(1);
        }
        return name;
    }

    /**
     * Converts ids to the key type stored in RouteMapping, so a lookup matches however the export
     * stored the id.
     */
    private static Object formatId(boolean isLong, Object id) {
        return isLong ? D.l(id) : D.s(id);
    }

    private Object generateNewId() {
        boolean isLong = _entityType.getProperty("id") instanceof LongProp;
        return isLong ? ID.genLongId() : ID.genStringId();
    }

    private Object formatBillId(Object id) {
        boolean isLong = _entityType.getProperty("id") instanceof LongProp;
        return isLong ? D.l(id) : D.s(id);
    }

}
