package cloudsync;

public class CloudSyncHelper {
}
