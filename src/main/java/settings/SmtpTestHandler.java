package settings;

import com.jalrerio.knxview.config.model.params.AbstractParameter;

/**
 * SMTP test handler for ProjectManager: the e-mail section's test button
 * sends a test mail with the section's settings.
 */
final class SmtpTestHandler extends BaseListener {

	private ProjectManager owner;

	SmtpTestHandler(ProjectManager owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	public final void handle(AbstractParameter param) {
		new SmtpTester(param.getOwner(), owner.getWindow()).sendTestEmail();
	}
}
