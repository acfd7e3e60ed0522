/*
 * Checks a database authentication setup by building a one-off DatabaseAuthenticationService2 from
 * the request's descriptor and authenticating the request's host, user and remote path against it.
 * The descriptor supplies the JDBC URL, login, SQL text, statement type, account template and
 * hasher. The handler is registered for service update requests while attached. handle accepts
 * only exact DB authentication descriptors and returns false otherwise. Each handled request owns
 * a fresh authenticator, which is disposed before handle returns or throws.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.inet.mft.InvalidCredentialsRequestException;
import com.elrorio.inet.mft.ServiceUpdateRequest;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.ServiceUpdateRequestHandler;
import com.elrorio.inet.mft.subsystems.AbstractDescriptorService;
import com.elrorio.inet.mft.subsystems.ServiceManager;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class DbAuthenticationService extends AbstractDescriptorService
    implements ServiceUpdateRequestHandler {

  /**
   * Type name for the superclass, computed once when the class loads.
   */
  private static final String serviceName = decodeString(decodeChars(""));

  public DbAuthenticationService(String serviceName, ServiceManager config) {
    // The constructor parameter hides the static field, so the type name has to be reached through
    // the class name.
    super(DbAuthenticationService.serviceName, serviceName, config);
  }

  public boolean handle(ServiceUpdateRequest request, EventContext context) throws Request.RequestException {
    ServiceDescriptor descriptor = request.getDescriptor();
    if(!supports(descriptor)) {
      return false;

    }

    DatabaseAuthenticationService2 service = null;
    try {
      // The cast matches what serviceFor builds, and supports has already checked the descriptor
      // class.
      service = (DatabaseAuthenticationService2) serviceFor(descriptor, new CommonEventContext(""));
      service.start(new CommonEventContext(""));
      Credentials credentials = new Credentials(request.getHost(), request.getUsername(), request.getRemotePath(), "");
      // Rejected credentials surface as InvalidCredentialsRequestException. Connection, SQL or
      // setup errors are wrapped in a generic RequestException for the same request.
      service.authenticate(credentials);

    } catch(InvalidCredentialsException e) {
      throw new InvalidCredentialsRequestException(request, e);
    } catch(Exception e) {
      throw new Request.RequestException(request, e);
    } finally {
      // The null check covers a failure before the service was assigned. Once assigned, it is
      // disposed whether authentication passed or threw.
      if(service != null) {
        service.dispose();
      }
    }

    // true tells the dispatcher this handler took the request and the credentials were accepted.
    return true;
  }

  @Override
  protected boolean supports(ServiceDescriptor descriptor) {
    // Exact class equality, so descriptor subclasses fall through to other handlers.
    return DBAuthenticationServiceDescriptor.class == descriptor.getClass();
  }

  @Override
  protected ServiceDescriptor getDefaultDescriptor() {
    return null;
  }

  @Override
  protected Service<EventContext> serviceFor(ServiceDescriptor descriptor, EventContext ec) throws Exception {
    DBAuthenticationServiceDescriptor dd = (DBAuthenticationServiceDescriptor) descriptor;
    // Every connection and query setting comes straight from the descriptor. Nothing is defaulted
    // here.
    return new DatabaseAuthenticationService2(
        dd.getUrl(), dd.getUsername(), dd.getPassword(),
        dd.getSql(), dd.getStatementType(), dd.getAccountTemplate(),
        dd.getHasher());
  }

  @Override
  protected void attach() {
    super.attach();
    // Ordered so that registration happens after the base attach and removal (in detach) before
    // the base detach.
    context.attach(this, ServiceUpdateRequest.class);
  }

  @Override
  protected void detach() {
    context.detach(this, ServiceUpdateRequest.class);
    super.detach();
  }

  // XOR-decodes an encoded string constant
  private static char[] decodeChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] = (char) (cs[0] ^ 75);
    return cs;
  }

  private static String decodeString(char[] cs) {
    int i = cs.length;
    // XORs each character in place with a key picked from a cycle of five by index modulo 5, then
    // interns the result so equal constants share one instance.
    for (int i1 = 0; i > i1; i1++) {
      int i2 = i1 % 5;
      int i3 = (cs[i1]);
      int i4 = (i2 != 0) ? ((i2 != 1) ? ((i2 != 2) ?
        ((i2 != 3) ? 75 : 84) : 1) : 83) : 59;
      cs[i1] = (char) (i3 ^ i4);
    }
    return new String(cs).intern();
  }
}
