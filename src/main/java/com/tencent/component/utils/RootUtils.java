/*
 * Starts su either bare or with -c followed by a command. isRooted reports root only when a bare
 * su starts, accepts "exit" on its stdin and ends with exit code 0. Any exception along the way
 * counts as not rooted, including a missing su binary, which makes exec throw.
 */
package com.tencent.component.utils;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RootUtils
{
  public static boolean isRooted()
  {
    Process process = null;
    try
    {
      process = buildSuCommand();
      // Writes "exit" to the shell's stdin so that an interactive su ends on its own.
      DataOutputStream os = new DataOutputStream(process.getOutputStream());
      os.writeBytes("exit\n");
      os.flush();
      // Blocks the calling thread until the su process terminates.
      process.waitFor();
      return process.exitValue() == 0;
    }
    catch (Throwable ignall)
    {
      return false;
    }
    finally
    {
      // Destroys the process on every path, whether the check succeeded or threw, so no su process
      // is left running.
      if (process != null)
        try
        {
          process.destroy();
        }
        catch (Throwable ignall)
        {
        }
    }
  }

  /**
   * The Process is neither waited on nor destroyed here; the caller takes ownership of it.
   */
  public static Process execAsRoot(String... command) throws IOException
  {
    return buildSuCommand(command);
  }

  private static Process buildSuCommand(String... command) throws IOException
  {
    String[] _command;
    // A null or empty command gives a bare su, which isRooted uses as an interactive shell.
    if ((command == null) || (command.length == 0))
    {
      _command = new String[1];
      _command[0] = "su";
    }
    else
    {
      // For example, ("ls", "/data") becomes [su, -c, ls, /data].
      _command = new String[2 + command.length];
      _command[0] = "su";
      _command[1] = "-c";
      System.arraycopy(command, 0, _command, 2, command.length);
    }
    return Runtime.getRuntime().exec(_command);
  }
}
