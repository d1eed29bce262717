// Stand-in for the Mobile Ads initialization listener (OnInitializationCompleteListener).
package initialization;

public interface InitListener {
    void onInitialized(InitStatus status);
}
