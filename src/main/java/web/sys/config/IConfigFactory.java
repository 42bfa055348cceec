package web.sys.config;

import java.util.Map;

/**
 * Contract used by WebConfigFactory.reload: initOther is called first, then initModule only when
 * initOther returned a map.
 */
public interface IConfigFactory {
    void initModule();
    
    Map initOther();
}
