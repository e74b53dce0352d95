/*
 * Turns the version list inside a VersionJson into a single VersionDetailJson by parsing the first
 * entry's note as JSON with a "dataset" array and taking its first item. It can also build that
 * same wrapped shape from a placeholder record. One static Jackson ObjectMapper accepting unquoted
 * field names serves both directions, and each conversion additionally enables unquoted control
 * characters on it. When there is no version list a placeholder with dash values is returned,
 * while an empty note or parse failure logs and yields null.
 */
package com.gallavik.upgrate.version;

import android.util.Log;

import com.gallavik.upgrate.version.jsonmode.VersionDetailJson;
import com.gallavik.upgrate.version.jsonmode.VersionDetailListJson;
import com.gallavik.upgrate.version.jsonmode.VersionJson;
import com.gallavik.upgrate.version.jsonmode.VersionUpdateNoteJson;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class VersionDetailJsonDecodeFactory 
{
    /**
     * Static and shared, so the configure calls in the conversion methods change it for every
     * caller.
     */
    public static ObjectMapper mObjectMapper = new ObjectMapper();
    public static String TAG="VersionDetailJsonDecodeFactory";
    private static boolean DEBUG=true;
    
    static
    {
        mObjectMapper.configure(
                JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
    }
    
    public static VersionDetailJson getVersionDetailJson( VersionJson v )
    {
        VersionDetailJson versionDetailJson=null;
        // Only a missing version list leads to the placeholder; when the list exists but its first
        // note is empty or unparsable the result stays null.
        if(v!=null&&v.getVersion()!=null
            &&!"".equals(v.getVersion())&&!"NULL".equals(v.getVersion()))
        {
            List<VersionUpdateNoteJson> json=v.getVersion();
            if(json!=null&&json.size()>0&&json.get(0).getNote()!=null&&!json.get(0).getNote().equals("") )
            {
               VersionDetailListJson obj=ChangeJsonToList(json.get(0).getNote());
               if(obj!=null&&obj.getDataset()!=null&&!obj.getDataset().isEmpty())
               {
                   // Only the first dataset entry is used; any later entries are ignored.
                   versionDetailJson=obj.getDataset().get(0);
                   if(DEBUG)
                   Log.d(TAG, "decode the new version info success");
               }
            }
            
        }
        else
        {
         versionDetailJson=getDefaulVersionDetailJson();
         if(DEBUG)
         Log.d(TAG, "decode the new version info failed");
        }
        return versionDetailJson;
    }
    
    /**
     * Placeholder whose fields hold just bracketed labels and "-- --" or "-- MB", for use when no
     * real version data exists.
     */
    public static  VersionDetailJson getDefaulVersionDetailJson()
    {
        VersionDetailJson version=new VersionDetailJson();
        version.setVersionname("-- --");
        version.setDebug("[修复]");
        version.setNewadd("[新增]");
        version.setupdate("[优化]");
        version.setOther("[其它]");
        version.setSize("-- MB");
        return version;
    }
    
  /**
   * Produces the placeholder as {"dataset": [ ... ]}, the same wrapper getVersionDetailJson
   * expects inside a note.
   */
  public String  CreateUpdateNoteJsonString( )
  {
      List<VersionDetailJson> dataList=new ArrayList<VersionDetailJson>();
      dataList.add(getDefaulVersionDetailJson());
      String jsonString= ChangeListToJson( dataList );
      return jsonString;
  }
  
  @SuppressWarnings("rawtypes")
private  String  ChangeListToJson(List dataset)
  {
           String    jsonStr=null;
      StringBuilder bufferString = new StringBuilder();
      
      try
      {
          mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
          jsonStr = mObjectMapper.writeValueAsString(dataset);
      }
      catch( Exception e )
      {
          Log.e( "VersionUpdateNoteFactory-ChangeListToJson", e.toString() );
          // Null on serialization failure, so callers get null rather than a partial wrapper.
          return null;
      }
      // Wraps the serialized array under "dataset" so the text matches what ChangeJsonToList maps
      // onto VersionDetailListJson.
      bufferString.append( "{ \"dataset\" : " );
      bufferString.append( jsonStr );
      bufferString.append( " }" );
      
      if(DEBUG)
      {
          Log.d( "VersionUpdateNoteFactory", bufferString.toString() );
      }
      return bufferString.toString();
  }
  
  private static VersionDetailListJson ChangeJsonToList( String jsonString )
  {
      VersionDetailListJson obj = null;
      // The literal text "null" is treated like an empty string and rejected before parsing.
      if( jsonString == null || jsonString.equals( "" )||jsonString.equals( "null" ) )
      {
          Log.e( "ChangeJsonToList", "JsonString is Null" );
          return null;
      }
      
      try
      {
          mObjectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
          // Any parse or mapping exception is caught below, logged, and turned into null.
          obj = mObjectMapper.readValue( jsonString,
                  new TypeReference<VersionDetailListJson>()
                  {
                  });
          if( obj == null )
          {
              return null;
          }
          
      }
      catch( Exception e )
      {
          Log.e( "MomentsToSqlHelp-ChangeJsonToList", e.toString() );
          return null;
      }
      
      return obj;
  }
}
