package gb;

import app.zalladex.task.ZallaDexTaskFactory;
import com.coloros.lockassistant.LockAssistantInitProvider;

/**
 * The region assistant's init provider: the system creates it when the app starts, before
 * Application.onCreate. As the lock assistant's init provider, it sets the application context
 * holder; then it runs the region start-up task (the strategy provisioning). It serves no data.
 */
public class RegionAssistant extends LockAssistantInitProvider {
    @Override
    public boolean onCreate() {
        // super runs first, so the context holder is set before the region task runs.
        super.onCreate();
        ZallaDexTaskFactory.getFACTORY().call().run();
        // true: the provider has loaded.
        return true;
    }
}
