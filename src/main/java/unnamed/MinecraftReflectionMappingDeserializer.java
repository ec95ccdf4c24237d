package unnamed;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import network.sonoyuncu.launcher.reflections.minecraft.MinecraftReflectionMapping;

public class MinecraftReflectionMappingDeserializer implements JsonDeserializer<MinecraftReflectionMapping> {

   /**
    * Each class, field and method table is an object keyed by alias, with one JsonObject per
    * entry.
    */
   private static final Type CLASS_MAP_TYPE = new TypeToken<Map<String, JsonObject>>() {
   }.getType();
   private static final Type STRING_LIST_TYPE = new TypeToken<List<String>>() {
   }.getType();
   /**
    * Passed into every mapping this deserializer builds.
    */
   private ReflectionMappingRegistry mappingSource;


   public MinecraftReflectionMappingDeserializer(ReflectionMappingRegistry mappingSource) {
      this.mappingSource = mappingSource;
   }

   @Override
   public MinecraftReflectionMapping deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
      JsonObject jsonObject = (JsonObject)jsonElement;
      // Required keys: JsonObject.get returns null when a key is absent, so the chained
      // getAsString throws instead of returning a default.
      String version = jsonObject.get("version").getAsString();
      String reflection = jsonObject.get("reflection").getAsString();
      boolean printExceptions = jsonObject.has("printExceptions")?jsonObject.get("printExceptions").getAsBoolean():false;
      JsonObject minecraftDict = (JsonObject)((JsonObject)jsonObject.get("dictionary")).get("minecraft");
      MinecraftReflectionMapping mapping = new MinecraftReflectionMapping(this.mappingSource, version, reflection);
      mapping.setPrintExceptions(printExceptions);
      Iterator classIterator = ((Map)context.deserialize(minecraftDict.get("classes"), CLASS_MAP_TYPE)).entrySet().iterator();

      while(classIterator.hasNext()) {
         Entry classEntry = (Entry)classIterator.next();
         JsonObject classObject = (JsonObject)classEntry.getValue();
         String classAlias = (String)classEntry.getKey();
         String classSignature = classObject.get("obfuscatedname").getAsString();
         // Missing "extends" or "implements" becomes null, not an empty value.
         String superClass = classObject.has("extends")?classObject.get("extends").getAsString():null;
         List interfaces = classObject.has("implements")?(List)context.deserialize(classObject.get("implements"), STRING_LIST_TYPE):null;
         GameInstance classMapping = new GameInstance(mapping, classAlias, classSignature, superClass, interfaces);
         // The optional "instance" block names a getter type and an address, which become the
         // class's entry point.
         if(classObject.has("instance")) {
            JsonObject instanceObject = (JsonObject)classObject.get("instance");
            String getterName = instanceObject.get("gettertype").getAsString();
            String memberName = instanceObject.get("address").getAsString();
            NameValuePair entryPoint = new NameValuePair(classMapping, getterName, memberName);
            classMapping.setEntryPoint(entryPoint);
         }

         // These locals are shared by the fields loop and the methods loop, and each iteration
         // overwrites all of them.
         Iterator memberIterator;
         Entry memberEntry;
         JsonObject memberObject;
         String attributeAlias;
         String attributeSignature;
         String attributeType;
         String modifiers;
         if(classObject.has("fields")) {
            Map members = (Map)context.deserialize(classObject.get("fields"), CLASS_MAP_TYPE);
            memberIterator = members.entrySet().iterator();

            while(memberIterator.hasNext()) {
               memberEntry = (Entry)memberIterator.next();
               memberObject = (JsonObject)memberEntry.getValue();
               attributeAlias = (String)memberEntry.getKey();
               attributeSignature = memberObject.get("obfuscatedname").getAsString();
               attributeType = memberObject.get("type").getAsString();
               // For fields, "type" and "modifiers" are required.
               modifiers = memberObject.get("modifiers").getAsString();
               ReflectedField reflectedField = new ReflectedField(classMapping, attributeAlias, attributeSignature, attributeType, modifiers);
               classMapping.addField(reflectedField);
            }
         }

         if(classObject.has("methods")) {
            Map members = (Map)context.deserialize(classObject.get("methods"), CLASS_MAP_TYPE);
            memberIterator = members.entrySet().iterator();

            while(memberIterator.hasNext()) {
               memberEntry = (Entry)memberIterator.next();
               memberObject = (JsonObject)memberEntry.getValue();
               attributeAlias = (String)memberEntry.getKey();
               attributeSignature = memberObject.get("obfuscatedname").getAsString();
               // For methods only "modifiers" is required; a missing "returntype" or "parameters"
               // becomes null.
               attributeType = memberObject.has("returntype")?memberObject.get("returntype").getAsString():null;
               modifiers = memberObject.get("modifiers").getAsString();
               List parameters = memberObject.has("parameters")?(List)context.deserialize(memberObject.get("parameters"), STRING_LIST_TYPE):null;
               ReflectiveMethod reflectiveMethod = new ReflectiveMethod(classMapping, attributeAlias, attributeSignature, attributeType, modifiers, parameters);
               classMapping.addMethod(reflectiveMethod);
            }
         }

         // The class is registered only after its fields and methods are attached.
         mapping.putClass(classMapping);
      }

      return mapping;
   }
}
