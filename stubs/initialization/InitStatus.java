// Stand-in for the Mobile Ads initialization status (InitializationStatus).
package initialization;

public class InitStatus {
}
